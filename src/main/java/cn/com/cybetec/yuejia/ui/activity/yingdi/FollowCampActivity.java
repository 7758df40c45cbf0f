/*
 * Lists the user's followed campsites page by page in a RecyclerView with pull-to-refresh. getDate
 * posts the user id, a cursor id and the page size. Its callback appends the returned entities to
 * dateList, moves the cursor to the last item's id, and decides from the page length whether
 * scrolling may load more. A pull to refresh requests cursor "0", which makes the next successful
 * response replace the list instead of extending it. Tapping an item opens
 * CampDetailsFragmentActivity for that campsite.
 */
package cn.com.cybetec.yuejia.ui.activity.yingdi;

import android.content.Intent;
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
import android.widget.Toast;

import cn.com.cybetec.yuejia.R;
import cn.com.cybetec.yuejia.constant.CommonConstant;
import cn.com.cybetec.yuejia.entity.FollowCampEntity;
import cn.com.cybetec.yuejia.ui.activity.MyBaseActivity;
import cn.com.cybetec.yuejia.ui.activity.yuejia.RecycleViewScrollListener;
import cn.com.cybetec.yuejia.ui.adapter.FollowCampAdapter;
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

public class FollowCampActivity extends MyBaseActivity implements View.OnClickListener,SwipeRefreshLayout.OnRefreshListener {

    private GridLayoutManager mLayoutManager;
    private RelativeLayout ll_back;
    private TextView toptitle;
    private FollowCampAdapter mAdapter;

    private RecyclerView rlv_cp_list;

    private ImageView not_wifi;
    private TextView tv_wifi;
    private Button btn_wifi;
    private View not_data_wifi;
    private View ProgressBar;

    private View typeView;


    /**
     * Gates onLoadMore. It is cleared when a page comes back shorter than PAGE_SIZE and set again
     * by any full page.
     */
    private boolean isLoad = true;
    private LinearLayout ll_progress_yes;
    private LinearLayout ll_progress_no;

    private List<FollowCampEntity> dateList = new ArrayList<>();
    /**
     * Paging cursor. "0" requests the first page. After each non-empty page it becomes the id of
     * the last item received, so the next request continues after it.
     */
    private String id = "0";
    private SwipeRefreshLayout srl_camp;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_campall);
		/*
		 * 初始化控件和变量
		 */
        initViews();
        /**
         * 点击事件等
         */
        initEvents();
        /*
         * 从服务器获取数据
         */
        getDate(id);
    }

    @Override
    protected void initViews() {

        typeView = findViewById(R.id.view_campall_type);
        typeView.setVisibility(View.GONE);
        Intent intent = getIntent();
        String title = intent.getStringExtra("title");
        rlv_cp_list = (RecyclerView) findViewById(R.id.rlv_cp_list);
        // A grid with one span lays the items out as a single column.
        mLayoutManager = new GridLayoutManager(this, 1);
        rlv_cp_list.setLayoutManager(mLayoutManager);
        rlv_cp_list.setItemAnimator(new DefaultItemAnimator());

        ll_back = (RelativeLayout) findViewById(R.id.rl_top_left);
        toptitle = (TextView) findViewById(R.id.tv_top_title);
        toptitle.setText(title);

        mLayoutManager = new GridLayoutManager(this, 1);
        rlv_cp_list.setLayoutManager(mLayoutManager);
        rlv_cp_list.setItemAnimator(new DefaultItemAnimator());

        // Footer row handed to the adapter. Its two panels switch between a loading indicator and
        // an end-of-list message.
        View mFootView = LayoutInflater.from(this).inflate(R.layout.progressbar_item, null, false);
        ll_progress_yes = (LinearLayout) mFootView.findViewById(R.id.ll_progress_yes);
        ll_progress_no = (LinearLayout) mFootView.findViewById(R.id.ll_progress_no);
        srl_camp = (SwipeRefreshLayout) findViewById(R.id.srl_camp);
        srl_camp.setColorSchemeResources(R.color.C1, R.color.C1);
        srl_camp.setOnRefreshListener(this);

        // Built once with dateList. Later pages are appended to that same list object before
        // notifyDataSetChanged is called.
        mAdapter = new FollowCampAdapter(this, dateList, null, mFootView);
        rlv_cp_list.setAdapter(mAdapter);

        not_wifi = (ImageView) findViewById(R.id.not_wifi);
        tv_wifi = (TextView) findViewById(R.id.tv_wifi);
        btn_wifi = (Button) findViewById(R.id.btn_wifi);
        ProgressBar = findViewById(R.id.ProgressBar);
        not_data_wifi = findViewById(R.id.not_data_wifi);

    }

    @Override
    protected void initEvents() {
        ll_back.setOnClickListener(this);
        btn_wifi.setOnClickListener(this);
        rlv_cp_list.addOnScrollListener(new RecycleViewScrollListener(mLayoutManager) {
            @Override
            public void onLoadMore() {
                // Requests the next page only while isLoad is true, that is, until a short page
                // has marked the end of the list.
                if (isLoad)
                    getDate(id);

            }
        });
        mAdapter.setOnItemClickListener(new FollowCampAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {

                Intent intent = new Intent(FollowCampActivity.this,
                        CampDetailsFragmentActivity.class);
                // position indexes dateList directly. The details screen receives the item's
                // getcId as "activityid", not the getId used for paging.
                intent.putExtra("activityid", dateList.get(position)
                        .getcId());
                startActivity(intent);

            }
        });
    }

    /**
     * 联网获取数据
     *
     * @param tid 如果tid为0 ，会清除现在的
     */
    private void getDate(final String tid) {

        Map<String, String> map = new HashMap<>();
        map.put("userId", SPUtils.get("sp_user_id", "") + "");
        map.put("id", tid);

        map.put("pageSize", CommonConstant.PAGE_SIZE);
        HttpUtils.httpPost("http://travel-api.example/drive-travel/api/campsite/myselfCampsiteList.json", map, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                JSONArray jsonArray = HttpUtils.getJsonArray(FollowCampActivity.this, response, "获取失败");

                if (jsonArray != null) {
                    // The list is cleared only once a first-page response has arrived, so a failed
                    // refresh keeps the old items on screen.
                    if (tid.equals("0")) {
                        dateList.clear();
                    }
                    ProgressBar.setVisibility(View.GONE);
                    not_data_wifi.setVisibility(View.GONE);

                    FollowCampEntity dateEntity = new FollowCampEntity();
                    List<FollowCampEntity> list = dateEntity.getArray(jsonArray);

                    // An empty page leaves the cursor unchanged.
                    if (list.size() != 0) {
                        id = list.get(list.size() - 1).getId();
                    }

                    dateList.addAll(list);
                    // PAGE_SIZE is a String constant, hence the parse. For example, with 10, a
                    // page of 7 items shows the end-of-list footer and stops further loads, while
                    // a page of 10 keeps loading enabled.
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
                    Toast.makeText(FollowCampActivity.this, "获取失败", Toast.LENGTH_SHORT).show();
                    ProgressBar.setVisibility(View.GONE);
                    not_data_wifi.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // This runs after success or failure, so the pull-to-refresh spinner stops either
                // way.
                srl_camp.setRefreshing(false);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                // jiazaiState decides by tid: a failed first page shows the full error panel,
                // while a failed later page shows only a toast.
                jiazaiState(tid);
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_top_left:
                finish();
                break;
            case R.id.btn_wifi:
                not_data_wifi.setVisibility(View.GONE);
                ProgressBar.setVisibility(View.VISIBLE);
                // Retries with the current cursor. It is still "0" after a failed first load;
                // otherwise the request continues from the last page that succeeded.
                getDate(id);
                break;
        }

    }

    /**
     * 网络连接失败
     */
    private void netState(String tid) {
        // Only the first page (tid "0") gets the full-screen panel. Later pages show nothing here.
        if (tid.equals("0")) {
            not_data_wifi.setVisibility(View.VISIBLE);
            ProgressBar.setVisibility(View.GONE);

        }
    }

    /**
     * 加载数据失败
     */
    private void jiazaiState(String tid) {
        if (tid.equals("0")) {

            String wifi = getResources().getString(R.string.jiazaishibai);
            ProgressBar.setVisibility(View.GONE);
            not_data_wifi.setVisibility(View.VISIBLE);
            not_wifi.setBackgroundResource(R.mipmap.jiazaishibai);
            tv_wifi.setText(wifi);
        } else {
            Toast.makeText(this, "加载数据失败", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRefresh() {
        // A refresh always restarts from the first page. The cursor field itself changes only when
        // that page arrives with items.
        getDate("0");

    }

}
