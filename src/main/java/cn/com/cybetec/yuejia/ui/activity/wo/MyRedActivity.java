/*
 * Loads MyRedEntity items page by page into a one-column list, with pull-to-refresh,
 * scroll-triggered paging and a retry button. getDate posts a cursor id, the page size and the
 * user id stored in SPUtils, then appends the returned entities to dateList, which the adapter
 * renders. The cursor becomes the id of the last item received, and "0" means the first page,
 * which replaces the list instead of extending it. A short page switches the footer to its end row
 * and stops scroll paging until a later full page.
 */
package cn.com.cybetec.yuejia.ui.activity.wo;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.cybetec.yuejia.R;
import cn.com.cybetec.yuejia.constant.CommonConstant;
import cn.com.cybetec.yuejia.entity.MyRedEntity;
import cn.com.cybetec.yuejia.ui.activity.MyBaseActivity;
import cn.com.cybetec.yuejia.ui.activity.yuejia.RecycleViewScrollListener;
import cn.com.cybetec.yuejia.ui.adapter.MyRedAdapter;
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

public class MyRedActivity extends MyBaseActivity implements View.OnClickListener,SwipeRefreshLayout.OnRefreshListener {

    private SwipeRefreshLayout srl_camp;
    private RecyclerView rlv_cp_list;
    private GridLayoutManager mLayoutManager;
    private MyRedAdapter mAdapter;
    private RelativeLayout ll_back;
    private TextView toptitle;
    private LinearLayout ll_progress_yes, ll_progress_no;
    private View ProgressBar, not_data_wifi;
    private Button btn_wifi;
    private ImageView not_wifi;
    private TextView  tv_wifi;

    /**
     * Gate for scroll paging: false after a page shorter than PAGE_SIZE, true after a full page.
     */
    private boolean isLoad = true;
    private List<MyRedEntity> dateList = new ArrayList<>();
    /**
     * Paging cursor sent as "id": "0" for the first page, then the id of the last item received.
     */
    private String id = "0";

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_goodnews);
        initViews();
        initEvents();
        // The first request uses the "0" cursor, so it loads the first page.
        getDate(id);

    }

    @Override
    protected void initViews() {
        ll_back = (RelativeLayout) findViewById(R.id.rl_top_left);
        toptitle = (TextView) findViewById(R.id.tv_top_title);
        toptitle.setText("我的红包");

        srl_camp = (SwipeRefreshLayout) findViewById(R.id.srl_camp);
        srl_camp.setColorSchemeResources(R.color.C1, R.color.C1);
        srl_camp.setOnRefreshListener(this);
        rlv_cp_list = (RecyclerView) findViewById(R.id.rlv_cp_list);
        mLayoutManager = new GridLayoutManager(this, 1);
        rlv_cp_list.setLayoutManager(mLayoutManager);
        rlv_cp_list.setItemAnimator(new DefaultItemAnimator());

        // The footer is kept only as a local because the adapter is built once. The footer's two
        // rows are stored so getDate can show one or the other.
        View mFootView = LayoutInflater.from(this).inflate(R.layout.progressbar_item, null, false);
        ll_progress_yes = (LinearLayout) mFootView.findViewById(R.id.ll_progress_yes);
        ll_progress_no = (LinearLayout) mFootView.findViewById(R.id.ll_progress_no);
        mAdapter = new MyRedAdapter(this, dateList, null, mFootView);
        rlv_cp_list.setAdapter(mAdapter);

        not_wifi=(ImageView)findViewById(R.id.not_wifi);
        tv_wifi=(TextView)findViewById(R.id.tv_wifi);
        btn_wifi = (Button) findViewById(R.id.btn_wifi);
        ProgressBar = findViewById(R.id.ProgressBar);
        not_data_wifi = findViewById(R.id.not_data_wifi);
    }

    @Override
    protected void initEvents() {
        ll_back.setOnClickListener(this);
        btn_wifi.setOnClickListener(this);
        // A scroll to the end requests the next page only while isLoad is true.
        rlv_cp_list.addOnScrollListener(new RecycleViewScrollListener(mLayoutManager) {
            @Override
            public void onLoadMore() {
                if (isLoad) {
                    getDate(id);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_top_left:
                finish();
                break;
            // Retry hides the error panel, shows the progress view and reloads from the current
            // cursor.
            case R.id.btn_wifi:
                not_data_wifi.setVisibility(View.GONE);
                ProgressBar.setVisibility(View.VISIBLE);
                getDate(id);
                break;
        }
    }

    @Override
    public void onRefresh() {
        // A refresh requests the first page, which clears dateList once the response arrives.
        getDate("0");
    }

    /**
     * The parameter shadows the field, so the callbacks test the id this request used, while
     * MyRedActivity.this.id moves the cursor forward.
     */
    private void getDate(final String id) {
        if (!isConnectNet()) {
            netState(id);
        } else {
            Map<String, String> map = new HashMap<>();
            map.put("id", id);
            map.put("pageSize", CommonConstant.PAGE_SIZE);
            map.put("userId", "" + SPUtils.get("sp_user_id",""));
            HttpUtils.httpPost("http://api.example/drive-travel/api/news/myselfCouponList.json", map, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    JSONArray jsonArray = HttpUtils.getJsonArray(MyRedActivity.this, response, "获取失败");
                    if (jsonArray != null) {
                        // Only a first-page response clears the list; later pages append.
                        if (id.equals("0")) {
                            dateList.clear();
                        }
                        ProgressBar.setVisibility(View.GONE);
                        not_data_wifi.setVisibility(View.GONE);
                        MyRedEntity entity = new MyRedEntity();
                        List<MyRedEntity> list = entity.getArray(jsonArray);
                        // An empty page keeps the previous cursor.
                        if (list.size() != 0) {
                            MyRedActivity.this.id = list.get(list.size() - 1).getId();
                        }
                        dateList.addAll(list);
                        // The String PAGE_SIZE is parsed for this comparison. With a page size of
                        // 10, a page of 4 items shows the ll_progress_no row and stops paging,
                        // while 10 items keep it on.
                        if (list.size() < Integer.parseInt(CommonConstant.PAGE_SIZE)) {
                            ll_progress_yes.setVisibility(View.GONE);
                            ll_progress_no.setVisibility(View.VISIBLE);
                            isLoad = false;
                        } else {
                            isLoad = true;
                            ll_progress_yes.setVisibility(View.VISIBLE);
                            ll_progress_no.setVisibility(View.GONE);
                        }
                        // The refresh indicator is stopped here on success and again in onFinish,
                        // which also runs after failures.
                        srl_camp.setRefreshing(false);
                        mAdapter.notifyDataSetChanged();
                    } else {
                        toastShort("获取失败");
                    }
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    srl_camp.setRefreshing(false);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    // Only a failure of the first-page request replaces the list with the error
                    // panel.
                    jiazaiState(id);
                }
            });
        }
    }

    /**
     * When offline, only a first-page request shows the no-network panel; the refresh indicator is
     * not changed here.
     */
    private void netState(String id) {
        if (id.equals("0")) {
            not_data_wifi.setVisibility(View.VISIBLE);
            ProgressBar.setVisibility(View.GONE);
        }
    }
    /**
     * On a first-page failure, the panel's image and text are swapped for the load-failure
     * resources. A failed later page only shows a toast.
     */
    private void jiazaiState(String id) {
        if (id.equals("0")) {
            String tips=getResources().getString(R.string.jiazaishibai);
            ProgressBar.setVisibility(View.GONE);
            not_data_wifi.setVisibility(View.VISIBLE);
            not_wifi.setBackgroundResource(R.mipmap.jiazaishibai);
            tv_wifi.setText(tips);
        } else {
            toastShort("加载数据失败");
        }
    }
}
