/*
 * Shows the user's saved items in a one-column list loaded page by page from a server, with
 * pull-to-refresh, scroll-triggered paging, a retry button and a multi-delete mode. getDate posts
 * a cursor id, the page size and the user id stored in SPUtils. Its success handler appends
 * entities to dateList, which the adapter renders, and moves the cursor to the last item's id. The
 * top-right button either toggles selection mode through the handler, which installs a new
 * adapter, or, once checkboxid is not "0", joins the ids of the selected rows and passes them to
 * deleteCollection, which removes those rows locally after the server answers.
 */
package cn.com.cybetec.yuejia.ui.activity.wo;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.cybetec.yuejia.R;
import cn.com.cybetec.yuejia.constant.CommonConstant;
import cn.com.cybetec.yuejia.entity.MyCollectionEntity;
import cn.com.cybetec.yuejia.ui.activity.MyBaseActivity;
import cn.com.cybetec.yuejia.ui.activity.yuejia.RecycleViewScrollListener;
import cn.com.cybetec.yuejia.ui.adapter.MyCollectionAdapter;
import cn.com.cybetec.yuejia.utils.HttpUtils;
import cn.com.cybetec.yuejia.utils.SPUtils;

import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity is itself the refresh and click listener, so the swipe layout and every clickable
 * view route back into onRefresh and onClick.
 */
public class MyCollectionActivity extends MyBaseActivity implements
        SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {


    private SwipeRefreshLayout srl_camp;
    private RecyclerView rlv_cp_list;
    private GridLayoutManager mLayoutManager;
    private MyCollectionAdapter mAdapter;
    private RelativeLayout ll_back, rl_top_right;
    /**
     * Static, so these hold the views of whichever instance ran initViews last.
     */
    public static TextView tv_top_right, toptitle;
    private LinearLayout ll_progress_yes, ll_progress_no;
    private View ProgressBar, not_data_wifi, mFootView;
    private Button btn_wifi;
    private ImageView not_wifi;
    private TextView tv_wifi;
    /**
     * Reset to "0" in initViews. onClick treats "0" as a request to toggle selection mode and any
     * other value as a request to delete the selected rows.
     */
    public static String checkboxid = "0";

    /**
     * Gate for scroll paging: set false once a page returns fewer than PAGE_SIZE items, and true
     * again after a full page.
     */
    private boolean isLoad = true;
    private List<MyCollectionEntity> dateList = new ArrayList<>();
    /**
     * Paging cursor sent as "id". "0" asks for the first page and makes the success handler clear
     * dateList; after each non-empty page it holds the id of the last item received.
     */
    private String id = "0";
    /**
     * True while the adapter was built in selection mode; only handleMessage changes it after
     * initViews.
     */
    private Boolean isShow = false;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_goodnews);
        initViews();
        initEvents();
        // The first load uses the cursor while it is still "0", so the list is filled from the
        // first page.
        getDate(id);
    }

    @Override
    protected void initViews() {
        // Both flags are reset so a new instance starts outside selection mode, even though
        // checkboxid is static and may keep a value from an earlier instance.
        isShow = false;
        checkboxid = "0";
        ll_back = (RelativeLayout) findViewById(R.id.rl_top_left);
        rl_top_right = (RelativeLayout) findViewById(R.id.rl_top_right);
        rl_top_right.setVisibility(View.VISIBLE);
        toptitle = (TextView) findViewById(R.id.tv_top_title);
        toptitle.setText("我的收藏");
        tv_top_right = (TextView) findViewById(R.id.tv_top_right);
        tv_top_right.setVisibility(View.VISIBLE);
        tv_top_right.setText("删除");

        srl_camp = (SwipeRefreshLayout) findViewById(R.id.srl_camp);
        srl_camp.setColorSchemeResources(R.color.C1, R.color.C1);
        srl_camp.setOnRefreshListener(this);
        rlv_cp_list = (RecyclerView) findViewById(R.id.rlv_cp_list);
        mLayoutManager = new GridLayoutManager(this, 1);
        rlv_cp_list.setLayoutManager(mLayoutManager);
        rlv_cp_list.setItemAnimator(new DefaultItemAnimator());
        // The footer is inflated without a parent. Its two inner rows are kept so getDate can
        // switch which one is visible.
        mFootView = LayoutInflater.from(this).inflate(R.layout.progressbar_item, null, false);
        ll_progress_yes = (LinearLayout) mFootView.findViewById(R.id.ll_progress_yes);
        ll_progress_no = (LinearLayout) mFootView.findViewById(R.id.ll_progress_no);
        // The last argument is the flag handleMessage passes as true for selection mode. This
        // footer view is handed to every adapter built later.
        mAdapter = new MyCollectionAdapter(this, dateList, null, mFootView, false);
        rlv_cp_list.setAdapter(mAdapter);

        not_wifi = (ImageView) findViewById(R.id.not_wifi);
        tv_wifi = (TextView) findViewById(R.id.tv_wifi);
        btn_wifi = (Button) findViewById(R.id.btn_wifi);
        ProgressBar = findViewById(R.id.ProgressBar);
        not_data_wifi = findViewById(R.id.not_data_wifi);
        // isShow was set false at the top of this method, so the second branch is the one taken.
        if (isShow) {
            tv_top_right.setText("取消");
        } else {
            tv_top_right.setText("删除");
        }

    }

    @Override
    protected void initEvents() {
        ll_back.setOnClickListener(this);
        btn_wifi.setOnClickListener(this);
        rl_top_right.setOnClickListener(this);
        // Paging stops while isLoad is false. A full page sets it back to true, and a
        // pull-to-refresh requests the first page again.
        rlv_cp_list.addOnScrollListener(new RecycleViewScrollListener(mLayoutManager) {
            @Override
            public void onLoadMore() {
                if (isLoad) {
                    getDate(id);
                }
            }
        });
    }

    /**
     * The parameter shadows the field. The callbacks therefore compare against the id this request
     * was sent with, while the field is moved forward through MyCollectionActivity.this.id.
     */
    private void getDate(final String id) {
        // When offline, no request is sent and netState handles the screen.
        if (!isConnectNet()) {
            netState(id);
        } else {
            Map<String, String> map = new HashMap<>();
            map.put("id", id);
            map.put("pageSize", CommonConstant.PAGE_SIZE);
            map.put("userId", "" + SPUtils.get("sp_user_id", ""));
            HttpUtils.httpPost("http://api.example/drive-travel/api/system/collectList.json", map, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    JSONArray jsonArray = HttpUtils.getJsonArray(MyCollectionActivity.this, response, "获取失败");
                    // A null array takes the else branch, which only shows a toast and leaves the
                    // list unchanged.
                    if (jsonArray != null) {
                        // Only a first-page request clears the list, so a refresh replaces the
                        // data while paging appends to it.
                        if (id.equals("0")) {
                            dateList.clear();
                        }
                        ProgressBar.setVisibility(View.GONE);
                        not_data_wifi.setVisibility(View.GONE);
                        MyCollectionEntity entity = new MyCollectionEntity();
                        List<MyCollectionEntity> list = entity.getArray(jsonArray);
                        // An empty page leaves the cursor where it was.
                        if (list.size() != 0) {
                            MyCollectionActivity.this.id = list.get(list.size() - 1).getId();
                        }
                        dateList.addAll(list);
                        // PAGE_SIZE is a String and is parsed for this comparison. With a page
                        // size of 10, a page of 7 items sets isLoad false and shows the
                        // ll_progress_no row; a page of 10 keeps paging on.
                        if (list.size() < Integer.parseInt(CommonConstant.PAGE_SIZE)) {
                            ll_progress_yes.setVisibility(View.GONE);
                            ll_progress_no.setVisibility(View.VISIBLE);
                            isLoad = false;
                        } else {
                            isLoad = true;
                            ll_progress_yes.setVisibility(View.VISIBLE);
                            ll_progress_no.setVisibility(View.GONE);
                        }
                        mAdapter.notifyDataSetChanged();
                    } else {
                        toastShort("获取失败");
                    }
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    // Runs after both success and failure, so the refresh spinner stops either
                    // way.
                    srl_camp.setRefreshing(false);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    // Passes the id of this request, so only a failed first page replaces the list
                    // with the error panel.
                    jiazaiState(id);
                }
            });
        }
    }

    @Override
    public void onRefresh() {
        // A refresh always asks for the first page; dateList is cleared only when that request
        // succeeds.
        getDate("0");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_top_left:
                finish();
                break;
            case R.id.rl_top_right://右边  删除
                String deldeteId = "";
                int j = 0;
                // While checkboxid is "0", the button only toggles selection mode. The label
                // changes here, but isShow flips later in handleMessage, so the next press reads
                // the updated state.
                if (checkboxid.equals("0")) {
                    if (isShow) {
                        Message message = Message.obtain();
                        message.what = 0;
                        handler.sendMessage(message);
                        tv_top_right.setText("删除");
                    } else {
                        Message message = Message.obtain();
                        message.what = 1;
                        handler.sendMessage(message);
                        tv_top_right.setText("取消");
                    }
                } else {
                    // Builds a comma-separated list of the ids of the selected rows in list order;
                    // for example, rows 0 and 2 selected give "idA,idC". j only records whether
                    // the first id has been written, and positions with no entry in the selection
                    // lookup count as unselected.
                    for (int i = 0; i < dateList.size(); i++) {
                        if (MyCollectionAdapter.getIsSelected().get(i) != null) {
                            if (MyCollectionAdapter.getIsSelected().get(i)) {
                                if (j == 0) {
                                    deldeteId = dateList.get(i).getId();
                                    j++;
                                } else {
                                    deldeteId += "," + dateList.get(i).getId();
                                }
                            }
                        }
                    }
                    deleteCollection(deldeteId);
                }

                break;
            case R.id.btn_wifi:
                not_data_wifi.setVisibility(View.GONE);
                ProgressBar.setVisibility(View.VISIBLE);
                // Retry reuses the current cursor, so after a failed first page it asks for the
                // first page again.
                getDate(id);
                break;
        }
    }

    // what == 1 rebuilds the adapter in selection mode, what == 0 leaves it
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Rebuilding the adapter, rather than notifying it, is what carries the selection flag
            // to the rows. dateList and the footer are reused, so nothing is reloaded.
            if (msg.what == 1) {
                mAdapter = new MyCollectionAdapter(MyCollectionActivity.this, dateList, null, mFootView, true);
                rlv_cp_list.setAdapter(mAdapter);
                isShow = true;
            } else if (msg.what == 0) {
                mAdapter = new MyCollectionAdapter(MyCollectionActivity.this, dateList, null, mFootView, false);
                rlv_cp_list.setAdapter(mAdapter);
                isShow = false;
            }
        }
    };

    /**
     * Stops the spinner. Only a first-page request shows the no-network panel; a later page leaves
     * the list as it is.
     */
    private void netState(String id) {
        srl_camp.setRefreshing(false);
        if (id.equals("0")) {
            not_data_wifi.setVisibility(View.VISIBLE);
            ProgressBar.setVisibility(View.GONE);
        }
    }

    /**
     * On a first-page failure, the no-network panel becomes a load-failure panel by swapping its
     * image and text. Later pages only show a toast.
     */
    private void jiazaiState(String id) {
        if (id.equals("0")) {
            String tips = getResources().getString(R.string.jiazaishibai);
            ProgressBar.setVisibility(View.GONE);
            not_data_wifi.setVisibility(View.VISIBLE);
            not_wifi.setBackgroundResource(R.mipmap.jiazaishibai);
            tv_wifi.setText(tips);
        } else {
            toastShort("加载数据失败");
        }
    }

    /**
     * Posts the comma-joined ids and sends nothing when offline. Local rows are removed only when
     * getStrings yields a non-empty result.
     */
    private void deleteCollection(String id) {
        if (isConnectNet()) {
            Map<String, String> map = new HashMap<>();
            map.put("id", id);
            HttpUtils.httpPost("http://api.example/drive-travel/api/system/deleteCollect.json", map, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    String result = HttpUtils.getStrings(MyCollectionActivity.this, response, "删除失败");
                    if (!TextUtils.isEmpty(result)) {
                        toastShort("删除成功");
                        // i walks the shrinking list, while j keeps the original position used as
                        // the selection key, and every key is reset to false. Example: for rows A,
                        // B, C with B selected, i=0, j=0 keeps A; i=1, j=1 removes B and i drops
                        // to 0; then i=1, j=2 checks C at its new index against key 2.
                        int j = 0;
                        for (int i = 0; i < dateList.size(); i++) {
                            if (MyCollectionAdapter.getIsSelected().get(j) != null) {
                                if (MyCollectionAdapter.getIsSelected().get(j)) {
                                    dateList.remove(i);
                                    i--;
                                }
                            }
                            MyCollectionAdapter.getIsSelected().put(j, false);
                            j++;
                        }
                        mAdapter.notifyDataSetChanged();
                    } else {
                        Toast.makeText(MyCollectionActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    srl_camp.setRefreshing(false);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    // Shows the raw response text passed to this failure callback.
                    toastShort(responseString);
                }
            });
        }
    }
}
