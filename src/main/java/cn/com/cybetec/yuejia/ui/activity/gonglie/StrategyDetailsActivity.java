/*
 * Shows one strategy as a header above a paged comment list, and lets the user post a comment or
 * add the strategy to favorites. onCreate builds the views, wires the listeners and requests the
 * first page with cursor "0". getData sends strategyId, the cursor and the page size. On success
 * it fills the header only for the first page, appends the comments and moves the cursor to the
 * last comment received. Scrolling to the end repeats the request with that cursor while isLoad is
 * true, and both retry and a posted comment reload from "0". Failures go through jiazaiState.
 */
package cn.com.cybetec.yuejia.ui.activity.gonglie;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.cybetec.yuejia.R;
import cn.com.cybetec.yuejia.constant.CommonConstant;
import cn.com.cybetec.yuejia.constant.UrlConstant;
import cn.com.cybetec.yuejia.entity.StrategyDetailsEntity;
import cn.com.cybetec.yuejia.ui.activity.MyBaseActivity;
import cn.com.cybetec.yuejia.ui.activity.yuejia.RecycleViewScrollListener;
import cn.com.cybetec.yuejia.ui.adapter.BaImageAdapter;
import cn.com.cybetec.yuejia.ui.adapter.StrategyDetailsAdapter;
import cn.com.cybetec.yuejia.utils.HttpUtils;
import cn.com.cybetec.yuejia.utils.ImageUtils;
import cn.com.cybetec.yuejia.utils.ScreenUtils;
import cn.com.cybetec.yuejia.utils.TimeUtils;
import cn.com.cybetec.yuejia.widget.CircleImageView;
import cn.com.cybetec.yuejia.widget.MyGridView;

import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 攻略详情：攻略内容、评论列表、发表评论、收藏
 */
public class StrategyDetailsActivity extends MyBaseActivity implements View.OnClickListener {
    private RelativeLayout ll_back, rl_collect;
    private TextView toptitle, tv_collect, post_input_send, tv_sd_title, tv_sd_name, tv_sd_time, tv_sd_read,
            tv_sd_content, tv_wifi;
    private CircleImageView iv_sd_avatar;
    private MyGridView gv_sd_pic;
    private EditText post_comment_input;
    private RecyclerView rlv_cp_list;
    private GridLayoutManager mLayoutManager;
    private StrategyDetailsAdapter mAdapter;
    /**
     * Backing list handed to mAdapter at construction, so every reset and append changes this same
     * instance and is then announced with notifyDataSetChanged; only a first-page response clears
     * it.
     */
    private List<StrategyDetailsEntity> dateList = new ArrayList<StrategyDetailsEntity>();
    private LinearLayout ll_progress_yes, ll_progress_no;
    private View ProgressBar, not_data_wifi;
    private ImageView not_wifi;
    private Button btn_wifi;
    /**
     * Set after each successful page and read by onLoadMore, so a short page stops further
     * scroll-triggered requests until a first-page reload sets it again.
     */
    private boolean isLoad = true;
    /**
     * id is the paging cursor: "0" asks for the first page, and after each non-empty page it holds
     * the id of the last comment received. strategyId comes from the launching intent's
     * "gonglieid" extra.
     */
    private String strategyId, id = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_strategy_details);
        // initViews runs before initEvents and getData because both use the views, the footer
        // panels and the adapter it creates.
        initViews();
        initEvents();
        getData(id);
    }

    @Override
    protected void initViews() {
        strategyId = getIntent().getStringExtra("gonglieid");
        ll_back = (RelativeLayout) findViewById(R.id.rl_top_left);
        toptitle = (TextView) findViewById(R.id.tv_top_title);
        toptitle.setText("攻略详情");
        rl_collect = (RelativeLayout) findViewById(R.id.rl_top_right);
        rl_collect.setVisibility(View.VISIBLE);
        tv_collect = (TextView) findViewById(R.id.tv_top_right);
        tv_collect.setText("收藏");
        post_comment_input = (EditText) findViewById(R.id.post_comment_input);
        post_input_send = (TextView) findViewById(R.id.post_input_send);
        not_wifi = (ImageView) findViewById(R.id.not_wifi);
        tv_wifi = (TextView) findViewById(R.id.tv_wifi);
        btn_wifi = (Button) findViewById(R.id.btn_wifi);
        ProgressBar = findViewById(R.id.ProgressBar);
        not_data_wifi = findViewById(R.id.not_data_wifi);

        rlv_cp_list = (RecyclerView) findViewById(R.id.rlv_cp_list);
        // A one-column GridLayoutManager lays rows out like a vertical list; the same instance
        // goes to the scroll listener, which uses it to notice the end of the list.
        mLayoutManager = new GridLayoutManager(this, 1);
        rlv_cp_list.setLayoutManager(mLayoutManager);
        rlv_cp_list.setItemAnimator(new DefaultItemAnimator());
        // The RecyclerView is passed as parent without attaching, so the header's layout params
        // resolve against it while the adapter places it; its child views are looked up further
        // down and filled by showStrategy.
        View mHeadView = LayoutInflater.from(this).inflate(R.layout.head_strategy_details, rlv_cp_list, false);
        // The footer holds two panels, ll_progress_yes and ll_progress_no, which getData toggles
        // after each page to show whether more comments can load.
        View mFootView = LayoutInflater.from(this).inflate(R.layout.progressbar_item, null, false);
        ll_progress_yes = (LinearLayout) mFootView.findViewById(R.id.ll_progress_yes);
        ll_progress_no = (LinearLayout) mFootView.findViewById(R.id.ll_progress_no);
        mAdapter = new StrategyDetailsAdapter(this, dateList, mHeadView, mFootView);
        rlv_cp_list.setAdapter(mAdapter);

        tv_sd_title = (TextView) mHeadView.findViewById(R.id.tv_sd_title);
        iv_sd_avatar = (CircleImageView) mHeadView.findViewById(R.id.iv_sd_avatar);
        tv_sd_name = (TextView) mHeadView.findViewById(R.id.tv_sd_name);
        tv_sd_time = (TextView) mHeadView.findViewById(R.id.tv_sd_time);
        tv_sd_read = (TextView) mHeadView.findViewById(R.id.tv_sd_read);
        tv_sd_content = (TextView) mHeadView.findViewById(R.id.tv_sd_content);
        gv_sd_pic = (MyGridView) mHeadView.findViewById(R.id.gv_sd_pic);
    }

    @Override
    protected void initEvents() {
        ll_back.setOnClickListener(this);
        rl_collect.setOnClickListener(this);
        post_input_send.setOnClickListener(this);
        btn_wifi.setOnClickListener(this);
        rlv_cp_list.addOnScrollListener(new RecycleViewScrollListener(mLayoutManager) {
            @Override
            public void onLoadMore() {
                if (isLoad) {
                    // Passes the current cursor rather than "0", so the next page is appended to
                    // the list instead of replacing it.
                    getData(id);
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
            // Hides the error panel, shows the spinner and restarts from the first page; if the
            // device is still offline, getData shows the panel again.
            case R.id.btn_wifi://重新加载
                not_data_wifi.setVisibility(View.GONE);
                ProgressBar.setVisibility(View.VISIBLE);
                getData("0");
                break;
            case R.id.rl_top_right://收藏
                collect(strategyId, "2");
                break;
            case R.id.post_input_send://发表评论
                // The inherited postComment gets the endpoint, the parameter name under which
                // strategyId is sent and the input field; the Runnable, when run, rebuilds the
                // list from the first page.
                postComment(UrlConstant.ADDSTRATEGYPOST, "strategyId", strategyId, post_comment_input, new Runnable() {
                    @Override
                    public void run() {
                        getData("0");
                    }
                });
                break;
        }
    }

    //获取攻略及评论，tid为评论分页起始id
    private void getData(final String tid) {
        // Offline, only a first-page request swaps in the no-network panel; a load-more request
        // returns without any message and leaves the footer as it was.
        if (!isConnectNet()) {
            if (tid.equals("0")) {
                ProgressBar.setVisibility(View.GONE);
                not_data_wifi.setVisibility(View.VISIBLE);
            }
            return;
        }
        Map<String, String> map = new HashMap<String, String>();
        map.put("strategyId", strategyId);
        map.put("id", tid);
        map.put("pageSize", CommonConstant.PAGE_SIZE);
        HttpUtils.httpPost(UrlConstant.STRATEGYPOSTINFO, map, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                JSONObject result = HttpUtils.getJsonObject(StrategyDetailsActivity.this, response, "获取数据失败");
                // A null result is handled exactly like a parse exception, so the first page shows
                // the error panel and later pages show a toast.
                if (result == null) {
                    jiazaiState(tid);
                    return;
                }
                try {
                    // Comments are parsed first, and showStrategy runs before dateList.clear, so a
                    // JSON error in either step leaves the previously shown comments in place and
                    // falls into the catch.
                    List<StrategyDetailsEntity> list = new StrategyDetailsEntity().getArray(result.getJSONArray("postList"));
                    if (tid.equals("0")) {
                        showStrategy(result);
                        dateList.clear();
                    }
                    ProgressBar.setVisibility(View.GONE);
                    not_data_wifi.setVisibility(View.GONE);
                    if (list.size() != 0) {
                        // The cursor moves only on a non-empty page; an empty page keeps the
                        // previous id.
                        id = list.get(list.size() - 1).getId();
                    }
                    // A page of 20 or more means more may remain. For example, 20 items keep
                    // loading on and show the loading footer, while 7 items, or none, turn it off
                    // and show the end footer.
                    isLoad = list.size() >= 20;
                    ll_progress_yes.setVisibility(isLoad ? View.VISIBLE : View.GONE);
                    ll_progress_no.setVisibility(isLoad ? View.GONE : View.VISIBLE);
                    dateList.addAll(list);
                    mAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                    jiazaiState(tid);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                jiazaiState(tid);
            }
        });
    }

    //攻略内容
    private void showStrategy(JSONObject result) throws JSONException {
        // getString throws JSONException for a missing key, which the caller's catch turns into
        // the failed-load state.
        tv_sd_title.setText(result.getString("title"));
        tv_sd_name.setText(result.getString("nickName"));
        tv_sd_time.setText(TimeUtils.getTimeByDate(result.getString("createTime")));
        tv_sd_read.setText("阅读 " + result.getString("count"));
        tv_sd_content.setText(result.getString("content"));
        imageLoad.displayImage(result.getString("avatar"), iv_sd_avatar, ImageUtils.imageFace());
        JSONArray images = result.getJSONArray("imageList");
        // Copies the image URLs into a plain array, because BaImageAdapter takes a String array.
        String[] pics = new String[images.length()];
        for (int i = 0; i < pics.length; i++) {
            pics[i] = images.getString(i);
        }
        // Cell width is the screen width minus 30dp and two 3dp gaps, split three ways with
        // integer division. On a 1080px screen at density 3 this is (1080 - 90 - 18) / 3 = 324px.
        int width = (ScreenUtils.getScreenWidth(this) - ScreenUtils.dp2px(this, 30) - ScreenUtils.dp2px(this, 3) * 2) / 3;
        gv_sd_pic.setAdapter(new BaImageAdapter(this, pics, width));
    }

    //加载失败状态处理
    private void jiazaiState(String tid) {
        // A failed first page replaces the whole screen with the error panel and swaps its image
        // and text to the load-failed version. Later pages only toast, so comments already loaded
        // stay visible.
        if (tid.equals("0")) {
            ProgressBar.setVisibility(View.GONE);
            not_data_wifi.setVisibility(View.VISIBLE);
            not_wifi.setBackgroundResource(R.mipmap.jiazaishibai);
            tv_wifi.setText(R.string.jiazaishibai);
        } else {
            toastShort("加载数据失败");
        }
    }
}
