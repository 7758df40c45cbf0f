/*
 * Shows a one-column list of campsites fetched page by page from a server, and returns the one the
 * user taps to the calling activity. onCreate builds the views, wires the listeners, then loads
 * the first page with no keyword through getDate. A search from the Enter key or the search label
 * restarts at cursor "0" through getData with the trimmed keyword. Both request methods share
 * myList, the cursor field id and the isLoad flag: each response appends to myList, stores the
 * last item's id as the next cursor, and decides from the page length whether more pages remain.
 */
package cn.com.cybetec.yuejia.ui.activity.gonglie;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.cybetec.yuejia.R;
import cn.com.cybetec.yuejia.constant.CommonConstant;
import cn.com.cybetec.yuejia.entity.CampAllEntity;
import cn.com.cybetec.yuejia.ui.activity.MyBaseActivity;
import cn.com.cybetec.yuejia.ui.activity.yuejia.RecycleViewScrollListener;
import cn.com.cybetec.yuejia.ui.adapter.SerchCampAdapter;
import cn.com.cybetec.yuejia.utils.HttpUtils;
import cn.com.cybetec.yuejia.widget.MyEditText;

import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 类描述：选择露营地
 */
public class SelectCampActivity extends MyBaseActivity implements View.OnClickListener {
    private Context context;
    private RecyclerView rcv_content;
    /**
     * 布局管理器
     */
    private GridLayoutManager mLayoutManager;

    /**
     * Backing list handed to the adapter. It is cleared only when a response to a cursor "0"
     * request arrives; every other response appends to it.
     */
    private List<CampAllEntity> myList = new ArrayList<>();
    private SerchCampAdapter mAdapter;

    private RelativeLayout rl_top_left;

    private LinearLayout ll_progress_yes, ll_progress_no;
    private TextView tv_yuejia_sou;
    private MyEditText et_yuejia_sou;
    /**
     * Keyword sent as "cam" by getData. It is set only from the search box, so it stays null until
     * a search is made.
     */
    private String title;
    /**
     * True while the last page received was full, so more items may follow. The scroll listener
     * checks it before asking for another page.
     */
    private boolean isLoad = true;
    /**
     * Paging cursor. "0" asks for the first page; after each non-empty response it holds the id of
     * the last item received, so the next request continues after it.
     */
    private String id = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yuejia_sou);
        initViews();
        initEvents();
        // The first load starts from cursor "0", which also clears the list when the response
        // arrives.
        getDate(id);
    }

    @Override
    protected void initViews() {
        context = this;
        rcv_content = (RecyclerView) findViewById(R.id.rcv_content);
        mLayoutManager = new GridLayoutManager(this, 1);
        rcv_content.setLayoutManager(mLayoutManager);
        rcv_content.setItemAnimator(new DefaultItemAnimator());

        rl_top_left = (RelativeLayout) findViewById(R.id.rl_top_left);

        // Footer row passed to the adapter. Its two progress views are looked up below and toggled
        // by each response.
        View mFootView = LayoutInflater.from(this).inflate(R.layout.progressbar_item, null, false);

        mAdapter = new SerchCampAdapter(this, myList, null, mFootView);
        rcv_content.setAdapter(mAdapter);

        tv_yuejia_sou = (TextView) findViewById(R.id.tv_yuejia_sou);
        et_yuejia_sou = (MyEditText) findViewById(R.id.et_yuejia_sou);

        ll_progress_yes = (LinearLayout) mFootView.findViewById(R.id.ll_progress_yes);
        ll_progress_no = (LinearLayout) mFootView.findViewById(R.id.ll_progress_no);

        // Both footer indicators start hidden until a response shows whether more pages exist.
        ll_progress_no.setVisibility(View.GONE);
        ll_progress_yes.setVisibility(View.GONE);
    }

    @Override
    protected void initEvents() {
        rl_top_left.setOnClickListener(this);
        tv_yuejia_sou.setOnClickListener(this);
        /**
         * 添加Recycleview item点击事件
         */
        mAdapter.setOnItemClickListener(new SerchCampAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Returns the tapped camp's title and id to the caller with result code 1 and
                // closes this screen. The position is used as an index into myList, the same list
                // the adapter was built with.
                Intent data = new Intent();
                data.putExtra("name", myList.get(position).getTitle());
                data.putExtra("campid", myList.get(position).getId());
                setResult(1, data);
                finish();
            }
        });

        et_yuejia_sou.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                // Only the key-down half of Enter starts a search, so one press does not search
                // twice.
                if (keyCode == KeyEvent.KEYCODE_ENTER
                        && event.getAction() == KeyEvent.ACTION_DOWN) { // 修改回车键功能
                    if (TextUtils.isEmpty(et_yuejia_sou.getText().toString().trim())) {
                        toastShort("你搜索的关键字不能为空");
                    } else {
                        title = et_yuejia_sou.getText().toString().trim();
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        // A new search resets to cursor "0" so that its response replaces the
                        // current results instead of appending to them.
                        getData("0");
                    }

                }
                // Returning false leaves the key event unconsumed, so the edit text still gets its
                // default Enter handling.
                return false;
            }
        });

        /**
         * recycleview 滑动监听
         */
        rcv_content.addOnScrollListener(new RecycleViewScrollListener(mLayoutManager) {
            @Override
            public void onLoadMore() {
                /**
                 * 这里加载下一页数据
                 */
                if (isLoad) {
                    // The next page request uses the stored cursor and, because it goes through
                    // getData, the current keyword.
                    getData(id);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_top_left:
                finish();
                break;
            case R.id.tv_yuejia_sou:
                // Same check and request as the Enter key handler, started from the search label
                // instead.
                title = et_yuejia_sou.getText().toString().trim();
                if (TextUtils.isEmpty(title)) {
                    toastShort("你搜索的关键字不能为空");
                } else {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    getData("0");
                }
                break;
        }
    }

    /**
     * 搜索露营地
     */
    private void getData(final String tid) {
        // The request is sent only when isConnectNet reports a connection; otherwise nothing
        // happens and no message appears. tid is captured so the response knows whether it answers
        // a first-page request.
        if (isConnectNet()) {
            Map<String, String> map = new HashMap<>();
            map.put("id", tid);
            map.put("pageSize", CommonConstant.PAGE_SIZE);
            map.put("cam", title);
            HttpUtils.httpPost("http://travel.example/drive-travel/api/campsite/getCampsiteList.json", map, new JsonHttpResponseHandler() {
                String error = "加载数据失败";

                @Override
                public void onStart() {
                    super.onStart();
                }


                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    // HttpUtils.getJsonArray pulls the result array from the response; null means
                    // the response could not be used.
                    JSONArray jsonArray = HttpUtils.getJsonArray(context, response, error);
                    if (jsonArray == null) {
                        toastShort("查询失败");
                    } else {
                        CampAllEntity entity = new CampAllEntity();
                        List<CampAllEntity> datas = entity.getArray(jsonArray);
                        if (datas == null) {
                            toastShort("查询失败");
                        } else {
                            // The list is cleared when the response arrives rather than before the
                            // request, so the old results stay on screen while loading.
                            if (tid.equals("0")) {
                                myList.clear();
                            }
                            if (datas.size() != 0) {
                                // Cursor update. For example, if a page's last item has id "57",
                                // the next scroll request sends id "57". An empty page leaves the
                                // cursor unchanged.
                                id = datas.get(datas.size() - 1).getId();
                            }

                            // Any page shorter than the requested pageSize of 20 counts as the
                            // last page.
                            if (datas.size() < Integer.parseInt(CommonConstant.PAGE_SIZE)) {//最后一页
                                // A short page ends paging. For example, if the page-size constant
                                // parsed to 10, a reply of 7 items hides both indicators and sets
                                // isLoad false, while a reply of 10 keeps it true.
                                ll_progress_yes.setVisibility(View.GONE);
                                ll_progress_no.setVisibility(View.GONE);
                                isLoad = false;
                            } else {
                                // A full page means more items may follow, so the loading footer
                                // stays visible and scrolling may request again.
                                isLoad = true;
                                ll_progress_yes.setVisibility(View.VISIBLE);
                                ll_progress_no.setVisibility(View.GONE);
                            }

                            // Items are appended after the possible clear, then the whole adapter
                            // is refreshed.
                            myList.addAll(datas);
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    // Shows the server's JSON error body if one arrived, otherwise the generic
                    // failure message.
                    toastShort(errorResponse != null ? errorResponse.toString() : error);
                }
            });
        }
    }

    /**
     * 获取露营地列表
     */
    private void getDate(final String tid) {
        // Loads the camp list with no keyword: unlike getData, the request map has no "cam" entry.
        // It runs only when connected.
        if (isConnectNet()) {
            Map<String, String> map = new HashMap<>();
            map.put("id", tid);
            map.put("pageSize", CommonConstant.PAGE_SIZE);
            HttpUtils.httpPost("http://travel.example/drive-travel/api/campsite/getCampsiteList.json", map, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    JSONArray jsonArray = HttpUtils.getJsonArray(SelectCampActivity.this, response, "获取失败");
                    if (jsonArray == null) {
                        toastShort("获取失败");
                    } else {
                        // Unlike getData, the clear happens before parsing, inside the null check
                        // only.
                        if (tid.equals("0")) {
                            myList.clear();
                        }
                        // Exceptions thrown while parsing or updating the list and footer are
                        // printed and otherwise ignored, with no toast.
                        try {
                            CampAllEntity entity = new CampAllEntity();
                            List<CampAllEntity> datas = entity.getArray(jsonArray);

                            // Same cursor update and last-page rules as in getData.
                            if (datas.size() != 0) {
                                id = datas.get(datas.size() - 1).getId();
                            }

                            if (datas.size() < Integer.parseInt(CommonConstant.PAGE_SIZE)) {//最后一页
                                ll_progress_yes.setVisibility(View.GONE);
                                ll_progress_no.setVisibility(View.GONE);
                                isLoad = false;
                            } else {
                                isLoad = true;
                                ll_progress_yes.setVisibility(View.VISIBLE);
                                ll_progress_no.setVisibility(View.GONE);
                            }

                            myList.addAll(datas);
                            mAdapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    // Shows the server's error body if present, otherwise the generic failure
                    // text.
                    toastShort(errorResponse != null ? errorResponse.toString() : "获取失败");
                }
            });
        }
    }

}
