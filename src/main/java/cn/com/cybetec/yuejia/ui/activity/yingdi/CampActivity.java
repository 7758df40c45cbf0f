/*
 * Shows a pull-to-refresh list of recommended campsites, fetched with cursor "0" on create and on
 * every refresh, under a header of category buttons and above a footer button. Each category
 * button, and the footer button, opens CampAllActivity with a different "type" extra. The
 * top-right follow button opens the followed-camps screen only when the stored login flag is true,
 * and the login screen otherwise. getCampList posts the cursor and page size, then clears the list
 * for cursor "0", appends the parsed camps and moves `id` to the last camp's id. Offline or failed
 * first-page loads show the retry layout, and a failed later page only toasts.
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

import cn.com.cybetec.yuejia.R;
import cn.com.cybetec.yuejia.constant.CommonConstant;
import cn.com.cybetec.yuejia.entity.CampEntity;
import cn.com.cybetec.yuejia.ui.activity.LoginActivity;
import cn.com.cybetec.yuejia.ui.activity.MyBaseActivity;
import cn.com.cybetec.yuejia.ui.adapter.CampAdapter;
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
 * @Description:营地页面
 */

public class CampActivity extends MyBaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * rlfollow is the top-right follow button, made visible in initViews and handled in onClick's
     * rl_top_right case.
     */
    private RelativeLayout ll_back, rlfollow;
    private TextView toptitle;
    private CampAdapter mAdapter;
    private GridLayoutManager mLayoutManager;
    private RecyclerView rlv_cp_list;
    private View mFootView;
    /**
     * Mutated only in getCampList and read by the item click listener. Index i here is row i + 1
     * in the RecyclerView, because the header takes row 0.
     */
    private List<CampEntity> dateList = new ArrayList<>();
    private LinearLayout ll_camp_all;//全部营地
    private LinearLayout ll_camp_scenicspot;//景区营地按钮
    private LinearLayout ll_camp_forest;//森林营地按钮
    private LinearLayout ll_camp_grassland;//草原营地按钮
    private LinearLayout ll_camp_loftymountains;//山岳营地按钮
    private LinearLayout ll_camp_linshui;//临水营地按钮
    private LinearLayout ll_camp_desert;//沙漠营地按钮
    private LinearLayout ll_camp_snowcappedmountains;//雪山营地按钮
    private LinearLayout ll_camp_touringcar;//房车营地按钮
    private LinearLayout ll_camp_red;//有红包营地按钮
    private Button btn_all;
    private ImageView ivfollow;
    private SwipeRefreshLayout srl_camp;
    /**
     * "0" asks for the first page and makes a successful response clear the list first; after each
     * non-empty response it holds the last camp's id.
     */
    private String id = "0";//传给后台的数字，负责分页
    private View ProgressBar, not_data_wifi;
    private Button btn_wifi;
    private ImageView not_wifi;
    private TextView tv_wifi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camp);
        initViews();
        initEvents();
        // id is still "0" here, so the first call loads the first page and, on success, clears the
        // empty list.
        getCampList(id);
    }

    @Override
    protected void initViews() {
        ll_back = (RelativeLayout) findViewById(R.id.rl_top_left);
        toptitle = (TextView) findViewById(R.id.tv_top_title);
        toptitle.setText(R.string.camp);
        rlfollow = (RelativeLayout) findViewById(R.id.rl_top_right);
        // The top-right area and its icon are made visible and given the follow image here; clicks
        // on the area reach onClick through rl_top_right.
        rlfollow.setVisibility(View.VISIBLE);
        ivfollow = (ImageView) findViewById(R.id.iv_top_right);
        ivfollow.setVisibility(View.VISIBLE);
        ivfollow.setImageResource(R.mipmap.follow);

        srl_camp = (SwipeRefreshLayout) findViewById(R.id.srl_camp);
        srl_camp.setColorSchemeResources(R.color.C1, R.color.C1);//设置下拉刷新的颜色
        srl_camp.setOnRefreshListener(this);//下拉刷新

        rlv_cp_list = (RecyclerView) findViewById(R.id.rlv_cp_list);
        // A span count of 1 makes the grid a single-column list.
        mLayoutManager = new GridLayoutManager(this, 1);
        rlv_cp_list.setLayoutManager(mLayoutManager);//网格布局
        rlv_cp_list.setItemAnimator(new DefaultItemAnimator());

        // The header holds the category buttons and the footer holds the all-camps button. Both
        // are inflated without a parent and handed to the adapter, so their buttons must be found
        // through these views.
        View mHeadView = LayoutInflater.from(this).inflate(R.layout.head_camp, null, false);//加载头部
        mFootView = LayoutInflater.from(this).inflate(R.layout.foot_camp_button, null, false);//加载尾部布局

        // Looked up in the footer view, not the activity layout; initEvents relies on it being set
        // before it runs.
        btn_all = (Button) mFootView.findViewById(R.id.btn_foot_camp_all);

        mAdapter = new CampAdapter(this, dateList, mHeadView, mFootView);
        rlv_cp_list.setAdapter(mAdapter);//设置适配器

        // All ten category buttons sit in the header view, so they are found through mHeadView;
        // initEvents registers them, so initViews must run first.
        ll_camp_all = (LinearLayout) mHeadView.findViewById(R.id.ll_camp_all);
        ll_camp_scenicspot = (LinearLayout) mHeadView.findViewById(R.id.ll_camp_scenicspot);
        ll_camp_forest = (LinearLayout) mHeadView.findViewById(R.id.ll_camp_forest);
        ll_camp_grassland = (LinearLayout) mHeadView.findViewById(R.id.ll_camp_grassland);
        ll_camp_loftymountains = (LinearLayout) mHeadView.findViewById(R.id.ll_camp_loftymountains);
        ll_camp_linshui = (LinearLayout) mHeadView.findViewById(R.id.ll_camp_linshui);
        ll_camp_desert = (LinearLayout) mHeadView.findViewById(R.id.ll_camp_desert);
        ll_camp_snowcappedmountains = (LinearLayout) mHeadView.findViewById(R.id.ll_camp_snowcappedmountains);
        ll_camp_touringcar = (LinearLayout) mHeadView.findViewById(R.id.ll_camp_touringcar);
        ll_camp_red = (LinearLayout) mHeadView.findViewById(R.id.ll_camp_red);
        //无网络布局
        not_wifi = (ImageView) findViewById(R.id.not_wifi);
        tv_wifi = (TextView) findViewById(R.id.tv_wifi);
        btn_wifi = (Button) findViewById(R.id.btn_wifi);
        ProgressBar = findViewById(R.id.ProgressBar);
        not_data_wifi = findViewById(R.id.not_data_wifi);
    }

    //获取营地列表
    public void getCampList(final String tid) {
        // When offline, only a first-page request switches to the no-network layout. For later
        // pages nothing is shown. No request means no onFinish, so a pull-to-refresh stops here.
        if (!isConnectNet()) {//网络状态判断
            netState(tid);//无网络出错
            srl_camp.setRefreshing(false);//取消刷新及圆形进度
            return;
        }

        Map<String, String> map = new HashMap<>();
        map.put("recommend", "1");
        map.put("id", tid);//分页起始id
        map.put("pageSize", CommonConstant.PAGE_SIZE);//一页20个
        HttpUtils.httpPost("http://travel-api.example/drive-travel/api/campsite/getCampsiteList.json", map, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // A null array means the response was not usable, and it is handled like a network
                // failure: a retry layout for the first page, a toast otherwise.
                JSONArray jsonArray = HttpUtils.getJsonArray(CampActivity.this, response, "获取失败");
                if (jsonArray != null) {
                    // Clearing only for cursor "0" lets a refresh replace the list while a later
                    // page would append.
                    if (tid.equals("0")) {//若为第一页则刷新必须先清空数据
                        dateList.clear();//列表清空
                    }
                    ProgressBar.setVisibility(View.GONE);//隐藏环形
                    not_data_wifi.setVisibility(View.GONE);//隐藏无网络
                    CampEntity entity = new CampEntity();
                    // The entity instance only serves as the parser that turns the JSON array into
                    // camps.
                    List<CampEntity> list = entity.getArray(jsonArray);
                    if (list.size() != 0) {//如果数据有，就下一页
                        // If the last camp in the response has id "57", id becomes "57"; an empty
                        // response leaves id unchanged.
                        id = list.get(list.size() - 1).getId();
                    }
                    dateList.addAll(list);//列表数据
                    // Stopping the spinner here and again in onFinish is harmless: onFinish runs
                    // after both success and failure, so every sent request ends the refresh.
                    srl_camp.setRefreshing(false);//取消刷新及圆形进度
                    mAdapter.notifyDataSetChanged();//数据有改动，适配器重新加载
                } else {
                    // Same handling as onFailure, so a malformed reply and a network error look
                    // the same to the user.
                    jiazaiState(tid);//加载失败
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                srl_camp.setRefreshing(false);//取消刷新及圆形进度
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                // jiazaiState picks the retry layout or a toast from the cursor this request was
                // sent with, not from the current id.
                jiazaiState(tid);//加载失败
            }
        });
    }

    @Override
    protected void initEvents() {
        ll_back.setOnClickListener(this);
        // All buttons share this activity as listener, and onClick tells them apart by view id.
        btn_all.setOnClickListener(this);
        ll_camp_all.setOnClickListener(this);
        btn_wifi.setOnClickListener(this);
        ll_camp_forest.setOnClickListener(this);
        ll_camp_scenicspot.setOnClickListener(this);
        ll_camp_grassland.setOnClickListener(this);
        ll_camp_loftymountains.setOnClickListener(this);
        ll_camp_linshui.setOnClickListener(this);
        ll_camp_desert.setOnClickListener(this);
        ll_camp_snowcappedmountains.setOnClickListener(this);
        ll_camp_scenicspot.setOnClickListener(this);
        ll_camp_touringcar.setOnClickListener(this);
        ll_camp_red.setOnClickListener(this);
        rlfollow.setOnClickListener(this);

        // Opens the detail screen for the tapped camp, passing its id as "activityid".
        mAdapter.setOnItemClickListener(new CampAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(CampActivity.this, CampDetailsFragmentActivity.class);
                // Adapter positions count the header as row 0, so position 1 maps to dateList
                // index 0.
                intent.putExtra("activityid", dateList.get(position - 1).getId());//-1是因为包含头部
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.rl_top_left:
                finish();
                break;
            // The footer button and the header's all-camps button share one case and open the list
            // with every type.
            case R.id.btn_foot_camp_all:
            case R.id.ll_camp_all:
                intent = new Intent(this, CampAllActivity.class);
                intent.putExtra("title", "营地");
                intent.putExtra("type", "全部类型");
                intent.putExtra("tag","");
                startActivity(intent);
                break;
            // Each category case sends the same "title" and an empty "tag", and differs only in
            // the "type" string CampAllActivity receives.
            case R.id.ll_camp_scenicspot:
                Intent intentscenicspot = new Intent(this, CampAllActivity.class);
                intentscenicspot.putExtra("type", "景区");
                intentscenicspot.putExtra("title", "营地");
                intentscenicspot.putExtra("tag","");
                startActivity(intentscenicspot);
                break;
            case R.id.ll_camp_forest:
                Intent intentforest = new Intent(this, CampAllActivity.class);
                intentforest.putExtra("type", "森林");
                intentforest.putExtra("title", "营地");
                intentforest.putExtra("tag","");
                startActivity(intentforest);
                break;
            case R.id.ll_camp_grassland:
                Intent intentgrassland = new Intent(this, CampAllActivity.class);
                intentgrassland.putExtra("type", "草原");
                intentgrassland.putExtra("title", "营地");
                intentgrassland.putExtra("tag","");
                startActivity(intentgrassland);
                break;
            case R.id.ll_camp_loftymountains:
                Intent intentloftymountains = new Intent(this, CampAllActivity.class);
                intentloftymountains.putExtra("type", "山岳");
                intentloftymountains.putExtra("title", "营地");
                intentloftymountains.putExtra("tag","");
                startActivity(intentloftymountains);
                break;
            case R.id.ll_camp_linshui:
                Intent intentlinshui = new Intent(this, CampAllActivity.class);
                intentlinshui.putExtra("type", "邻水");
                intentlinshui.putExtra("title", "营地");
                intentlinshui.putExtra("tag","");
                startActivity(intentlinshui);
                break;
            case R.id.ll_camp_desert:
                Intent intentdesert = new Intent(this, CampAllActivity.class);
                intentdesert.putExtra("type", "沙漠");
                intentdesert.putExtra("title", "营地");
                intentdesert.putExtra("tag","");
                startActivity(intentdesert);
                break;
            case R.id.ll_camp_snowcappedmountains:
                Intent intentsnowcappedmountains = new Intent(this, CampAllActivity.class);
                intentsnowcappedmountains.putExtra("type", "雪山");
                intentsnowcappedmountains.putExtra("title", "营地");
                intentsnowcappedmountains.putExtra("tag","");
                startActivity(intentsnowcappedmountains);
                break;
            case R.id.ll_camp_touringcar:
                Intent intenttouringcar = new Intent(this, CampAllActivity.class);
                intenttouringcar.putExtra("type", "房车");
                intenttouringcar.putExtra("title", "营地");
                intenttouringcar.putExtra("tag","");
                startActivity(intenttouringcar);
                break;
            case R.id.ll_camp_red:
                Intent intentred = new Intent(this, CampAllActivity.class);
                intentred.putExtra("type", "有红包");
                intentred.putExtra("title", "营地");
                intentred.putExtra("tag","");
                startActivity(intentred);
                break;
            case R.id.rl_top_right://关注
                // Reads the stored login flag, defaulting to false when nothing is stored. Only a
                // true value opens the followed-camps list; otherwise the user goes to
                // LoginActivity through the base class's class-based startActivity helper.
                if ((boolean) SPUtils.get("sp_is_login", false)) {
                    Intent intentgz = new Intent(this, FollowCampActivity.class);
                    intentgz.putExtra("title", "关注的营地");
                    startActivity(intentgz);
                } else {
                    startActivity(LoginActivity.class);
                }
                break;
            case R.id.btn_wifi://重新加载
                not_data_wifi.setVisibility(View.GONE);
                ProgressBar.setVisibility(View.VISIBLE);
                // The retry layout only shows for a failed first page, so retry asks for the first page
                // again, even when an earlier load has moved the cursor on.
                getCampList("0");
                break;
        }
    }

    //网络异常处理
    private void netState(String tid) {
        // Only a first-page request swaps in the no-network layout, while an offline later-page
        // request changes nothing visible. getCampList stops the spinner itself, since no request
        // was sent.
        if (tid.equals("0")) {
            not_data_wifi.setVisibility(View.VISIBLE);
            ProgressBar.setVisibility(View.GONE);
        }
    }

    //加载失败状态处理
    private void jiazaiState(String tid) {
        if (tid.equals("0")) {
            // Reuses the no-network layout for a first-page failure by putting in the load-failed
            // image and text. Failed later pages keep the current list and only toast.
            String tips = getResources().getString(R.string.jiazaishibai);
            ProgressBar.setVisibility(View.GONE);
            not_data_wifi.setVisibility(View.VISIBLE);
            not_wifi.setBackgroundResource(R.mipmap.jiazaishibai);
            tv_wifi.setText(tips);
        } else {
            toastShort("加载数据失败");
        }
    }

    @Override
    public void onRefresh() {
        // Refresh always asks for cursor "0", so a successful response replaces the whole list
        // with the first page.
        getCampList("0");
    }
}
