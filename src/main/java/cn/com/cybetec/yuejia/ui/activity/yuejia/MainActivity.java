/*
 * Runs the app's home screen: a two-column staggered list of driving events under a header holding
 * an ad banner, shortcut entries and a three-item soon grid, plus a navigation drawer with the
 * user's profile. onCreate finds and wires the views, disables the header and sort controls, then
 * starts the ad, soon-list, event-list and version requests together. The controls are re-enabled
 * once both the soon-list and event-list callbacks have succeeded. Each of four sort tabs keeps
 * its own cached pages, paging cursor and more-pages flag, and currentId, currentIsLoad and myList
 * mirror whichever tab the type field selects. The class also answers the IM library's user and
 * group lookups from local databases with a network fallback, and logs the user out locally when
 * the account is signed in on another device.
 */
package cn.com.cybetec.yuejia.ui.activity.yuejia;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.cybetec.yuejia.R;
import cn.com.cybetec.yuejia.constant.CommonConstant;
import cn.com.cybetec.yuejia.constant.UrlConstant;
import cn.com.cybetec.yuejia.db.FriendsInfoDB;
import cn.com.cybetec.yuejia.db.GroupInfoDB;
import cn.com.cybetec.yuejia.entity.AdEntity;
import cn.com.cybetec.yuejia.entity.SelfDrivingEntity;
import cn.com.cybetec.yuejia.rongyun.server.broadcast.BroadcastManager;
import cn.com.cybetec.yuejia.rongyun.server.widget.DialogWithYesOrNoUtils;
import cn.com.cybetec.yuejia.ui.activity.LoginActivity;
import cn.com.cybetec.yuejia.ui.activity.MyBaseActivity;
import cn.com.cybetec.yuejia.ui.activity.gonglie.StrategyActivity;
import cn.com.cybetec.yuejia.ui.activity.wo.AccountSettingActivity;
import cn.com.cybetec.yuejia.ui.activity.wo.MyAccountActivity;
import cn.com.cybetec.yuejia.ui.activity.wo.MyCollectionActivity;
import cn.com.cybetec.yuejia.ui.activity.wo.MyRedActivity;
import cn.com.cybetec.yuejia.ui.activity.wo.MyShareActivity;
import cn.com.cybetec.yuejia.ui.activity.wo.WebActivity;
import cn.com.cybetec.yuejia.ui.activity.xixun.GoodNewsActivity;
import cn.com.cybetec.yuejia.ui.activity.yingdi.CampActivity;
import cn.com.cybetec.yuejia.ui.activity.yingdi.CampDetailsFragmentActivity;
import cn.com.cybetec.yuejia.ui.activity.yingdi.CamplistRedActivity;
import cn.com.cybetec.yuejia.ui.activity.zijiaquan.DriveRingActivity;
import cn.com.cybetec.yuejia.ui.activity.zijiaquan.MyDriveRingActivity;
import cn.com.cybetec.yuejia.ui.adapter.SelfDrivingAdapter;
import cn.com.cybetec.yuejia.ui.adapter.SoonAdapter;
import cn.com.cybetec.yuejia.utils.CommonUtils;
import cn.com.cybetec.yuejia.utils.HttpUtils;
import cn.com.cybetec.yuejia.utils.ImageUtils;
import cn.com.cybetec.yuejia.utils.RefreshUtils;
import cn.com.cybetec.yuejia.utils.SPUtils;
import cn.com.cybetec.yuejia.utils.ScreenUtils;
import cn.com.cybetec.yuejia.utils.TimeUtils;
import cn.com.cybetec.yuejia.utils.UpateApp;
import cn.com.cybetec.yuejia.widget.CircleImageView;
import cn.com.cybetec.yuejia.widget.ImageCycleView;
import cn.com.cybetec.yuejia.widget.MyGridView;
import cn.com.cybetec.yuejia.widget.MyItemAnimator;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.loopj.android.http.JsonHttpResponseHandler;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页
 */
public class MainActivity extends MyBaseActivity implements View.OnClickListener, NavigationView.OnNavigationItemSelectedListener, SwipeRefreshLayout.OnRefreshListener, AMapLocationListener, RongIM.UserInfoProvider, RongIM.GroupInfoProvider, RongIMClient.ConnectionStatusListener {

    private RelativeLayout rl_top_left;
    private RelativeLayout rl_top_right;
    private ImageView iv_top_left;
    private ImageView iv_top_right;
    private TextView tv_top_title;
    /**
     * Unread badge on the top bar; mCountListener switches it between VISIBLE and GONE from the
     * unread count.
     */
    private ImageView iv_top_number;//消息数量

    private RelativeLayout rl_main;
    /**
     * Main list. Its adapter places mHeadView and mFloatHeader ahead of the event items, which is
     * why item clicks subtract 2 from the adapter position.
     */
    private RecyclerView rv_main_content;
    /**
     * Pull-to-refresh container. onRefresh reloads everything, and the spinner is turned off by
     * the event-list handler's onFinish or by the offline branch of getData.
     */
    private SwipeRefreshLayout srl_main_content;

    private DrawerLayout drawer;
    /**
     * The drawer profile views are static fields that are reassigned every time an instance runs
     * initViews. showDialog resets them to the logged-out look.
     */
    public static CircleImageView civ_my_avatar;
    public static LinearLayout ll_my_name;
    public static TextView tv_my_name;
    public static Button btn_my_login;
    /**
     * Holds the level icons added in initViews, one ImageView per unit of each level count.
     */
    public static LinearLayout ll_person_lv;
    private LinearLayout nav_activity;
    private LinearLayout nav_setting;
    private LinearLayout nav_red;
    private LinearLayout nav_collection;
    private LinearLayout nav_score;
    private LinearLayout nav_share;

    private MyGridView gv_soon;//即将出发的列表
    private SoonAdapter soonAdapter = null;//即将出发的适配器
    /**
     * Backs the soon grid. callSoonData replaces this list together with soonAdapter, so grid
     * clicks index the same list the adapter shows.
     */
    private List<SelfDrivingEntity> gridViewSoonList = new ArrayList<>();
    private TextView tv_main_soon_more;//即将出发 的更多

    /**
     * mHeadView carries the banner, shortcuts and soon grid, and mFloatHeader carries the in-list
     * copy of the sort bar. Both are inflated without being attached and are handed to
     * SelfDrivingAdapter.
     */
    private View mHeadView, mFloatHeader;

    /**
     * Sort tabs inside the in-list header copy; onClick handles them by id.
     */
    private RelativeLayout rl_main_popularity;
    private RelativeLayout rl_main_new;
    private RelativeLayout rl_main_recommend;
    private RelativeLayout rl_main_nearby;

    /**
     * Sort tabs of the pinned copy in the activity layout. They share ids with the header copy, so
     * one onClick case serves both bars.
     */
    private RelativeLayout rl_popularity;
    private RelativeLayout rl_new;
    private RelativeLayout rl_recommend;
    private RelativeLayout rl_nearby;

    /**
     * Selected-tab underlines in the header copy. onClick toggles these together with the view_*
     * set below, so both bars always show the same selection.
     */
    private View view_main_popularity;
    private View view_main_new;
    private View view_main_recommend;
    private View view_main_nearby;

    private View view_popularity;
    private View view_new;
    private View view_recommend;
    private View view_nearby;

    private LinearLayout ll_main_more;//约驾更多
    private LinearLayout ll_more;

    /**
     * Per-tab caches, each holding every page loaded so far: popularity (type 1), new (type 2),
     * recommend (type 5) and nearby (type 4). Switching tabs copies a non-empty cache into myList
     * instead of refetching.
     */
    private List<SelfDrivingEntity> popularityList = new ArrayList<>();
    private List<SelfDrivingEntity> newList = new ArrayList<>();
    private List<SelfDrivingEntity> recommendList = new ArrayList<>();
    private List<SelfDrivingEntity> nearbyList = new ArrayList<>();
    /**
     * Backing list handed to SelfDrivingAdapter. It is only cleared and refilled in place,
     * followed by notifyDataSetChanged, and is never reassigned.
     */
    private List<SelfDrivingEntity> myList = new ArrayList<>();

    /**
     * Paging cursors, one per tab. "0" requests the first page; after each non-empty response the
     * tab stores the id of that page's last item so the next request continues after it. currentId
     * copies the active tab's cursor.
     */
    private String populartyId = "0";//No_1   当前位置
    private String newId = "0"; //No_2
    private String recommendId = "0";//No_3
    private String nearbyId = "0";//No_4
    private String currentId = "0";//当前id

    /**
     * More-pages flags. Each stays true while pages come back full, drops to false on a short
     * page, and is set back to true only by onRefresh for the active tab. currentIsLoad mirrors
     * the active tab's flag and gates onLoadMore.
     */
    private boolean populartyIsLoad = true;//No_1  是否显示加载器
    private boolean newIsLoad = true;//No_2
    private boolean recommendIsLoad = true;//No_3
    private boolean nearbyIsLoad = true;//No_4
    private boolean currentIsLoad = true;

    /**
     * Pinned sort bar, shown by the scroll listener once the in-list header has scrolled away.
     */
    private LinearLayout ll_float;
    /**
     * Footer states inside mFootView: ll_progress_yes while more pages can load, ll_progress_no
     * once the tab is exhausted.
     */
    private LinearLayout ll_progress_yes;
    private LinearLayout ll_progress_no;

    private StaggeredGridLayoutManager mLayoutManager;
    private SelfDrivingAdapter myAdapter;
    private Context context;

    private ImageCycleView iv_main_baner;//广告

    private ImageView iv_main_add;//发起

    private LinearLayout ll_main_campsite;
    private LinearLayout ll_main_good;
    private LinearLayout ll_main_raiders;
    private LinearLayout ll_main_red;
    private LinearLayout ll_main_driving;

    /**
     * Active sort code. getData sends 1, 2 and 4 as the order parameter and 5 as recommend=1; 3
     * appears only in the soon request. The tab cases in onClick and getData key on these four
     * values.
     */
    private int type = 1;
    /**
     * ProgressBar and not_data_wifi are the full-screen loading and error views; jiazaiState
     * reuses not_wifi and tv_wifi to show its failure image and text.
     */
    private View ProgressBar;
    private ImageView not_wifi;
    private TextView tv_wifi;
    private Button btn_wifi;
    private View not_data_wifi;//无网络时显示的界面

    //定位
    private AMapLocationClient locationClient = null;
    private AMapLocationClientOption locationOption = null;//声明mLocationOption对象
    /**
     * Filled as strings by onLocationChanged. Until then they are null, and getData leaves lon and
     * lat out of the request because TextUtils.isEmpty treats null as empty.
     */
    private String lon, lat;//经度 纬度


    /**
     * Ads from the latest successful banner response, indexed by the banner's click position; null
     * until the first response.
     */
    private ArrayList<AdEntity> adsList;// 广告

    /**
     * Set true by the soon and event-list callbacks on success. Whichever arrives second sees the
     * other flag already set and calls jiazaiSuccess; neither flag is reset, so later successes
     * call it again.
     */
    private boolean isSoonFinish = false;
    private boolean isFinish = false;//判断是否都加载成功
    /**
     * Installed versionCode as a string, sent to the version endpoint; it stays null if the
     * package lookup throws.
     */
    private String versionCode;//版本号
    private UpateApp mUpdateManager;//版本更新
    private PackageManager manager;
    private PackageInfo info = null;

    /**
     * Red dots on the header shortcuts, static like the drawer views.
     */
    public static ImageView iv_main_good;
    public static ImageView iv_main_raiders;
    public static ImageView iv_main_red;
    public static ImageView iv_main_driving;


    /**
     * Order matters: initViews must run first because initEvents and setDisable dereference the
     * views it finds, and setDisable(false) locks the header and sort controls until jiazaiSuccess
     * re-enables them. The four requests then start together; getData receives currentId "0", so
     * the first page of type 1 is loaded.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aboutdriving);
        initViews();
        initEvents();
        initData();
        setDisable(false);
        getAdsData();
        getSoonData();//即将出发数据   含时间
        getData(currentId);//约驾列表
        detectionVersion();//版本检测

    }

    /**
     * Finds and configures every view, starts a one-shot location request, builds the list with
     * its header, floating header and footer, fills the drawer from stored login data, and
     * registers this activity with the IM library. Any method touching view fields depends on this
     * having run.
     */
    @Override
    protected void initViews() {

        context = MainActivity.this;
        //获得包管理器
        manager = this.getPackageManager();
        //获得包的信息
        try {
            // Read once here; callVersionData later compares the server's code with
            // info.versionCode.
            info = manager.getPackageInfo(this.getPackageName(), 0);
            versionCode = Integer.toString(info.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        //定位
        locationClient = new AMapLocationClient(this.getApplicationContext());//初始化定位
        locationOption = new AMapLocationClientOption();//设置定位参数
        // One-shot mode: a single location result reaches onLocationChanged, so lat and lon are
        // not updated after it.
        locationOption.setOnceLocation(true);
        // 设置定位模式为低功耗模式
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
        locationClient.setLocationListener(this);// 设置定位监听
        locationClient.setLocationOption(locationOption);// 设置定位参数
        locationClient.startLocation();// 启动定位

        rl_top_left = (RelativeLayout) findViewById(R.id.rl_top_left);
        rl_top_right = (RelativeLayout) findViewById(R.id.rl_top_right);

        tv_top_title = (TextView) findViewById(R.id.tv_top_title);
        iv_top_left = (ImageView) findViewById(R.id.iv_top_left);
        iv_top_right = (ImageView) findViewById(R.id.iv_top_right);
        iv_top_number = (ImageView) findViewById(R.id.iv_top_number);
        tv_top_title.setText("享自驾");
        iv_top_left.setImageResource(R.mipmap.yuejia_left);
        iv_top_right.setImageResource(R.mipmap.yuejia_right);
        iv_top_right.setVisibility(View.VISIBLE);
        rl_top_right.setVisibility(View.VISIBLE);

        //初始化小部件
        rl_main = (RelativeLayout) findViewById(R.id.rl_main);
        rv_main_content = (RecyclerView) findViewById(R.id.rv_main_content);
        srl_main_content = (SwipeRefreshLayout) findViewById(R.id.srl_main_content);
        srl_main_content.setColorSchemeResources(R.color.C1, R.color.C1);//设置SwipeRefresh加载动画
        srl_main_content.setOnRefreshListener(this);

        // Passing the refresh layout as parent with attachToRoot false gives the headers proper
        // layout params without adding them to the hierarchy; the adapter places them in the list.
        mHeadView = LayoutInflater.from(this).inflate(R.layout.main_head, srl_main_content, false);
        mFloatHeader = LayoutInflater.from(this).inflate(R.layout.include_floatbar, srl_main_content, false);
        // Looked up in the activity layout, not in mFloatHeader; this is the pinned copy of the
        // sort bar.
        ll_float = (LinearLayout) findViewById(R.id.ll_float);

        // Footer row carrying the two load-more states; its children are kept so getData and
        // onClick can switch between them.
        View mFootView = LayoutInflater.from(this).inflate(R.layout.progressbar_item, null, false);
        ll_progress_yes = (LinearLayout) mFootView.findViewById(R.id.ll_progress_yes);
        ll_progress_no = (LinearLayout) mFootView.findViewById(R.id.ll_progress_no);
        //轮播图
        iv_main_baner = (ImageCycleView) mHeadView.findViewById(R.id.iv_main_baner);
        //根据屏幕宽度设置轮播图大小
        int screenWidth = ScreenUtils.getScreenWidth(context);
        // Banner height keeps a 750:345 ratio to the screen width. For a 1080 px screen, 1080 *
        // 345 / 750 = 496.8, truncated by integer division to 496 px.
        int iv_height = screenWidth * 345 / 750;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenWidth, iv_height);
        iv_main_baner.setLayoutParams(params);
        //列表头部的排序标签
        rl_main_popularity = (RelativeLayout) mFloatHeader.findViewById(R.id.rl_main_popularity);
        rl_main_new = (RelativeLayout) mFloatHeader.findViewById(R.id.rl_main_new);
        rl_main_recommend = (RelativeLayout) mFloatHeader.findViewById(R.id.rl_main_recommend);
        rl_main_nearby = (RelativeLayout) mFloatHeader.findViewById(R.id.rl_main_nearby);
        ll_main_more = (LinearLayout) mFloatHeader.findViewById(R.id.ll_main_more);
        //排序选择
        view_main_popularity = mFloatHeader.findViewById(R.id.view_main_popularity);
        view_main_new = mFloatHeader.findViewById(R.id.view_main_new);
        view_main_recommend = mFloatHeader.findViewById(R.id.view_main_recommend);
        view_main_nearby = mFloatHeader.findViewById(R.id.view_main_nearby);

        //悬浮的排序标签
        rl_popularity = (RelativeLayout) findViewById(R.id.rl_main_popularity);
        rl_new = (RelativeLayout) findViewById(R.id.rl_main_new);
        rl_recommend = (RelativeLayout) findViewById(R.id.rl_main_recommend);
        rl_nearby = (RelativeLayout) findViewById(R.id.rl_main_nearby);
        ll_more = (LinearLayout) findViewById(R.id.ll_main_more);
        //排序选择
        view_popularity = findViewById(R.id.view_main_popularity);
        view_new = findViewById(R.id.view_main_new);
        view_recommend = findViewById(R.id.view_main_recommend);
        view_nearby = findViewById(R.id.view_main_nearby);
        //设置适配器
        int widthone = (screenWidth - ScreenUtils.dp2px(context, 10) * 3) / 2;
        int heightone = (widthone * 250) / 345;//图片按照345 * 250比例显示
        myAdapter = new SelfDrivingAdapter(context, myList, mHeadView, mFloatHeader, mFootView, widthone, heightone);
        rv_main_content.setAdapter(myAdapter);
        // Two vertical spans; the scroll listener below allocates one slot per span when asking
        // for first visible positions.
        mLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        rv_main_content.setLayoutManager(mLayoutManager);
        rv_main_content.setItemAnimator(new MyItemAnimator());//动画

        rv_main_content.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Collects the first visible position of each span and reduces them with
                // RefreshUtils.getMinPositions. Position 0 is the head view, so the pinned sort
                // bar appears once the reduced value reaches 1 and is hidden again when it is back
                // at 0.
                int[] fristPositions = new int[mLayoutManager.getSpanCount()];
                mLayoutManager.findFirstVisibleItemPositions(fristPositions);
                int minFristPosition = RefreshUtils.getMinPositions(fristPositions);
                if (minFristPosition >= 1) {
                    ll_float.setVisibility(View.VISIBLE);
                } else {
                    ll_float.setVisibility(View.GONE);
                }
            }
        });

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);

        civ_my_avatar = (CircleImageView) findViewById(R.id.civ_my_avatar);
        ll_my_name = (LinearLayout) findViewById(R.id.ll_my_name);
        tv_my_name = (TextView) findViewById(R.id.tv_my_name);
        ll_person_lv = (LinearLayout) findViewById(R.id.ll_person_lv);


        btn_my_login = (Button) findViewById(R.id.btn_my_login);
        // Login state is the boolean sp_is_login in SPUtils. When true, the drawer shows avatar,
        // nickname and level icons in place of the login button.
        if ((Boolean) SPUtils.get("sp_is_login", false)) {//true
            btn_my_login.setVisibility(View.GONE);
            ll_my_name.setVisibility(View.VISIBLE);
            imageLoad.displayImage("" + SPUtils.get("sp_user_face", ""), civ_my_avatar, ImageUtils.imageFace());//头像
            tv_my_name.setText("" + SPUtils.get("sp_my_nickname", ""));//名字
            // CommonUtils.getLevel turns the stored level into a comma-separated list of counts,
            // split below.
            String Level = CommonUtils.getLevel("" + (String) SPUtils.get("sp_my_level", "0"));
            String[] score = Level.split(",");


            // Indices 0 to 3 select the person_lv4, lv3, lv2 and lv1 icons, and each count appends
            // that many icons in order; any index beyond 3 is ignored. For counts "1,2,0,3" the
            // row gets one lv4, two lv3, no lv2 and three lv1 icons. Integer.parseInt throws on a
            // non-numeric part.
            for (int i = 0; i < score.length; i++) {
                switch (i) {
                    case 0:
                        int lv4 = Integer.parseInt(score[i]);
                        for (int j = 0; j < lv4; j++) {
                            ImageView imageView = new ImageView(context);
                            imageView.setPadding(5, 0, 5, 0);
                            imageView.setImageResource(R.mipmap.person_lv4);
                            ll_person_lv.addView(imageView);
                        }
                        break;
                    case 1:
                        int lv3 = Integer.parseInt(score[i]);
                        for (int j = 0; j < lv3; j++) {
                            ImageView imageView = new ImageView(context);
                            imageView.setPadding(5, 0, 5, 0);
                            imageView.setImageResource(R.mipmap.person_lv3);
                            ll_person_lv.addView(imageView);
                        }
                        break;
                    case 2:
                        int lv2 = Integer.parseInt(score[i]);
                        for (int j = 0; j < lv2; j++) {
                            ImageView imageView = new ImageView(context);
                            imageView.setPadding(5, 0, 5, 0);
                            imageView.setImageResource(R.mipmap.person_lv2);
                            ll_person_lv.addView(imageView);
                        }

                        break;
                    case 3:
                        int lv1 = Integer.parseInt(score[i]);
                        for (int j = 0; j < lv1; j++) {
                            ImageView imageView = new ImageView(context);
                            imageView.setPadding(5, 0, 5, 0);
                            imageView.setImageResource(R.mipmap.person_lv1);
                            ll_person_lv.addView(imageView);
                        }
                        break;
                }
            }

        } else {
            // Logged out: only the login button shows, and the avatar falls back to the default
            // image.
            btn_my_login.setVisibility(View.VISIBLE);
            ll_my_name.setVisibility(View.GONE);
            civ_my_avatar.setImageResource(R.mipmap.default_useravatar);
        }


        nav_activity = (LinearLayout) findViewById(R.id.nav_activity);
        nav_setting = (LinearLayout) findViewById(R.id.nav_setting);
        nav_red = (LinearLayout) findViewById(R.id.nav_red);
        nav_collection = (LinearLayout) findViewById(R.id.nav_collection);
        nav_score = (LinearLayout) findViewById(R.id.nav_score);
        nav_share = (LinearLayout) findViewById(R.id.nav_share);

        ll_main_campsite = (LinearLayout) mHeadView.findViewById(R.id.ll_main_campsite);
        ll_main_good = (LinearLayout) mHeadView.findViewById(R.id.ll_main_good);
        ll_main_raiders = (LinearLayout) mHeadView.findViewById(R.id.ll_main_raiders);
        ll_main_red = (LinearLayout) mHeadView.findViewById(R.id.ll_main_red);
        ll_main_driving = (LinearLayout) mHeadView.findViewById(R.id.ll_main_driving);

        iv_main_good = (ImageView) mHeadView.findViewById(R.id.iv_main_good);
        iv_main_raiders = (ImageView) mHeadView.findViewById(R.id.iv_main_raiders);
        iv_main_red = (ImageView) mHeadView.findViewById(R.id.iv_main_red);
        iv_main_driving = (ImageView) mHeadView.findViewById(R.id.iv_main_driving);

        // Each shortcut's red dot follows the boolean "message" key in its own preferences file.
        // The flags are only read here; the click handlers hide the dots without changing the
        // stored values, so a set flag shows the dot again the next time initViews runs.
        SharedPreferences goodNewsPrefs = getSharedPreferences("new_news", MODE_PRIVATE);
        boolean hasNewGoodNews = goodNewsPrefs.getBoolean("message", false);
        if (hasNewGoodNews) {
            iv_main_good.setVisibility(View.VISIBLE);
        } else {
            iv_main_good.setVisibility(View.GONE);
        }

        SharedPreferences strategyPrefs = getSharedPreferences("new_newgl", MODE_PRIVATE);
        boolean hasNewStrategy = strategyPrefs.getBoolean("message", false);
        if (hasNewStrategy) {
            iv_main_raiders.setVisibility(View.VISIBLE);
        } else {
            iv_main_raiders.setVisibility(View.GONE);
        }
        SharedPreferences driveRingPrefs = getSharedPreferences("new_zjq", MODE_PRIVATE);
        boolean hasNewDriveRing = driveRingPrefs.getBoolean("message", false);
        if (hasNewDriveRing) {
            iv_main_driving.setVisibility(View.VISIBLE);
        } else {
            iv_main_driving.setVisibility(View.GONE);
        }
        SharedPreferences redPrefs = getSharedPreferences("new_newred", MODE_PRIVATE);
        boolean hasNewRed = redPrefs.getBoolean("message", false);
        if (hasNewRed) {
            iv_main_red.setVisibility(View.VISIBLE);
        } else {
            iv_main_red.setVisibility(View.GONE);
        }
        // Soon grid and its more link both live in the list header, not in the activity layout.
        gv_soon = (MyGridView) mHeadView.findViewById(R.id.gv_main_soon); //即将出发的GridView
        tv_main_soon_more = (TextView) mHeadView.findViewById(R.id.tv_main_soon_more);

        iv_main_add = (ImageView) findViewById(R.id.iv_main_add);

        not_wifi = (ImageView) findViewById(R.id.not_wifi);
        tv_wifi = (TextView) findViewById(R.id.tv_wifi);

        btn_wifi = (Button) findViewById(R.id.btn_wifi);
        ProgressBar = findViewById(R.id.ProgressBar);
        not_data_wifi = findViewById(R.id.not_data_wifi);

        //设置用户和群组信息监听
        RongIM.setUserInfoProvider(this, true);
        RongIM.setGroupInfoProvider(this, true);

        //注册融云登录状态监听
        RongIM.setConnectionStatusListener(this);


    }


    /**
     * Routes every button to onClick and installs the grid, list-item and load-more listeners; the
     * view fields set by initViews must already be non-null.
     */
    @Override
    protected void initEvents() {
        rl_top_left.setOnClickListener(this);
        rl_top_right.setOnClickListener(this);
        tv_main_soon_more.setOnClickListener(this);
        iv_main_add.setOnClickListener(this);
        ll_main_campsite.setOnClickListener(this);
        ll_main_good.setOnClickListener(this);
        ll_main_raiders.setOnClickListener(this);
        ll_main_red.setOnClickListener(this);
        ll_main_driving.setOnClickListener(this);
        rl_main_popularity.setOnClickListener(this);
        rl_main_new.setOnClickListener(this);
        rl_main_recommend.setOnClickListener(this);
        rl_main_nearby.setOnClickListener(this);
        ll_main_more.setOnClickListener(this);
        rl_popularity.setOnClickListener(this);
        rl_new.setOnClickListener(this);
        rl_recommend.setOnClickListener(this);
        rl_nearby.setOnClickListener(this);
        ll_more.setOnClickListener(this);

        btn_my_login.setOnClickListener(this);
        civ_my_avatar.setOnClickListener(this);
        nav_activity.setOnClickListener(this);
        nav_setting.setOnClickListener(this);
        nav_red.setOnClickListener(this);
        nav_collection.setOnClickListener(this);
        nav_score.setOnClickListener(this);
        nav_share.setOnClickListener(this);
        ll_my_name.setOnClickListener(this);
        btn_wifi.setOnClickListener(this);

        // Grid positions map directly onto gridViewSoonList; the id of the clicked item is passed
        // to EventDetailsActivity.
        gv_soon.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                startActivity(new Intent(MainActivity.this, EventDetailsActivity.class).
                        putExtra("id", gridViewSoonList.get(position).getId()));
            }
        });
        // Adapter positions 0 and 1 are the two headers, so position 2 opens myList.get(0).
        myAdapter.setOnItemClickListener(new SelfDrivingAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                startActivity(new Intent(MainActivity.this, EventDetailsActivity.class).
                        putExtra("id", myList.get(position - 2).getId()));
            }
        });
        // Load-more trigger from RecycleViewScrollListener. It requests the next page of the
        // active tab from currentId only while currentIsLoad is true, so an exhausted tab makes no
        // request.
        rv_main_content.addOnScrollListener(new RecycleViewScrollListener(mLayoutManager) {
            @Override
            public void onLoadMore() {
                if (currentIsLoad) {
                    getData(currentId);
                }
            }
        });
    }

    /**
     * Dispatches every click by view id. Because the header and pinned sort bars share ids, each
     * tab case serves both. Drawer entries that need an account send logged-out users to
     * LoginActivity instead.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_top_left:
                drawer.openDrawer(GravityCompat.START);
                break;
            case R.id.rl_main_popularity:
                // Tab switch, repeated for each of the four tabs. A click on the active tab does
                // nothing. Otherwise type changes, both bars move their underline, the footer
                // reflects the tab's more-pages flag, and currentId and currentIsLoad are copied
                // from the tab's own cursor and flag.
                if (type != 1) {
                    type = 1;
                    view_main_popularity.setVisibility(View.VISIBLE);
                    view_main_new.setVisibility(View.GONE);
                    view_main_recommend.setVisibility(View.GONE);
                    view_main_nearby.setVisibility(View.GONE);
                    view_popularity.setVisibility(View.VISIBLE);
                    view_new.setVisibility(View.GONE);
                    view_recommend.setVisibility(View.GONE);
                    view_nearby.setVisibility(View.GONE);
                    if (populartyIsLoad) {
                        ll_progress_yes.setVisibility(View.VISIBLE);
                        ll_progress_no.setVisibility(View.GONE);
                    } else {
                        ll_progress_yes.setVisibility(View.GONE);
                        ll_progress_no.setVisibility(View.VISIBLE);
                    }
                    currentId = populartyId;
                    currentIsLoad = populartyIsLoad;
                    //展示离线数据
                    if (popularityList.size() > 0) {
                        myList.clear();
                        myList.addAll(popularityList);
                        myAdapter.notifyDataSetChanged();
                    } else {
                        getData(currentId);
                    }
                }
                break;
            case R.id.rl_main_new:
                // Same switch steps for type 2 and its own cache, cursor and flag.
                if (type != 2) {
                    type = 2;
                    view_main_popularity.setVisibility(View.GONE);
                    view_main_new.setVisibility(View.VISIBLE);
                    view_main_recommend.setVisibility(View.GONE);
                    view_main_nearby.setVisibility(View.GONE);
                    view_popularity.setVisibility(View.GONE);
                    view_new.setVisibility(View.VISIBLE);
                    view_recommend.setVisibility(View.GONE);
                    view_nearby.setVisibility(View.GONE);
                    if (newIsLoad) {
                        ll_progress_yes.setVisibility(View.VISIBLE);
                        ll_progress_no.setVisibility(View.GONE);
                    } else {
                        ll_progress_yes.setVisibility(View.GONE);
                        ll_progress_no.setVisibility(View.VISIBLE);
                    }
                    currentId = newId;
                    currentIsLoad = newIsLoad;
                    //展示离线数据
                    if (newList.size() > 0) {
                        myList.clear();
                        myList.addAll(newList);
                        myAdapter.notifyDataSetChanged();
                    } else {
                        getData(currentId);
                    }
                }
                break;
            case R.id.rl_main_recommend:
                // The recommend tab uses type 5, which getData sends as recommend=1 rather than as
                // an order value.
                if (type != 5) {
                    type = 5;
                    view_main_popularity.setVisibility(View.GONE);
                    view_main_new.setVisibility(View.GONE);
                    view_main_recommend.setVisibility(View.VISIBLE);
                    view_main_nearby.setVisibility(View.GONE);
                    view_popularity.setVisibility(View.GONE);
                    view_new.setVisibility(View.GONE);
                    view_recommend.setVisibility(View.VISIBLE);
                    view_nearby.setVisibility(View.GONE);
                    if (recommendIsLoad) {
                        ll_progress_yes.setVisibility(View.VISIBLE);
                        ll_progress_no.setVisibility(View.GONE);
                    } else {
                        ll_progress_yes.setVisibility(View.GONE);
                        ll_progress_no.setVisibility(View.VISIBLE);
                    }
                    currentId = recommendId;
                    currentIsLoad = recommendIsLoad;
                    //展示离线数据
                    if (recommendList.size() > 0) {
                        myList.clear();
                        myList.addAll(recommendList);
                        myAdapter.notifyDataSetChanged();
                    } else {
                        getData(currentId);
                    }
                }
                break;
            case R.id.rl_main_nearby:
                // Nearby tab, type 4. getData adds lon and lat whenever a location has been
                // stored, whatever the tab.
                if (type != 4) {
                    type = 4;
                    view_main_popularity.setVisibility(View.GONE);
                    view_main_new.setVisibility(View.GONE);
                    view_main_recommend.setVisibility(View.GONE);
                    view_main_nearby.setVisibility(View.VISIBLE);
                    view_popularity.setVisibility(View.GONE);
                    view_new.setVisibility(View.GONE);
                    view_recommend.setVisibility(View.GONE);
                    view_nearby.setVisibility(View.VISIBLE);
                    if (nearbyIsLoad) {
                        ll_progress_yes.setVisibility(View.VISIBLE);
                        ll_progress_no.setVisibility(View.GONE);
                    } else {
                        ll_progress_yes.setVisibility(View.GONE);
                        ll_progress_no.setVisibility(View.VISIBLE);
                    }
                    currentId = nearbyId;
                    currentIsLoad = nearbyIsLoad;
                    //展示离线数据
                    if (nearbyList.size() > 0) {
                        myList.clear();
                        myList.addAll(nearbyList);
                        myAdapter.notifyDataSetChanged();
                    } else {
                        getData(currentId);
                    }
                }
                break;
            case R.id.ll_main_more:
                startActivity(MoreAboutDrivingActivity.class);
                break;
            case R.id.rl_top_right:
                // Logged-in users open the IM conversation list, with each listed conversation
                // type passed as false; anyone else is sent to log in.
                if ((Boolean) SPUtils.get("sp_is_login", false)) {//true
                    Map<String, Boolean> map = new HashMap<>();
                    map.put(Conversation.ConversationType.PRIVATE.getName(), false);
                    map.put(Conversation.ConversationType.GROUP.getName(), false);//群组
                    map.put(Conversation.ConversationType.PUBLIC_SERVICE.getName(), false);
                    map.put(Conversation.ConversationType.APP_PUBLIC_SERVICE.getName(), false);
                    map.put(Conversation.ConversationType.SYSTEM.getName(), false);
                    map.put(Conversation.ConversationType.DISCUSSION.getName(), false);//讨论组
                    RongIM.getInstance().startConversationList(context, map);
                } else {
                    startActivity(LoginActivity.class);
                }


                break;
            case R.id.iv_main_add:
                if ((Boolean) SPUtils.get("sp_is_login", false)) {
                    startActivity(LaunchActivity.class);
                } else {
                    startActivity(LoginActivity.class);
                }

                break;
            case R.id.ll_main_campsite:
                startActivity(CampActivity.class);
                break;
            // Opening a shortcut hides its red dot for this screen only.
            case R.id.ll_main_good:
                startActivity(GoodNewsActivity.class);
                iv_main_good.setVisibility(View.GONE);
                break;
            case R.id.ll_main_raiders:
                startActivity(StrategyActivity.class);
                iv_main_raiders.setVisibility(View.GONE);
                break;
            case R.id.ll_main_red:
                startActivity(CamplistRedActivity.class);
                iv_main_red.setVisibility(View.GONE);
                break;
            case R.id.ll_main_driving:
                startActivity(DriveRingActivity.class);
                iv_main_driving.setVisibility(View.GONE);
                break;
            case R.id.tv_main_soon_more:
                startActivity(MoreAboutStartActivity.class);
                break;
            case R.id.civ_my_avatar:
                if ((Boolean) SPUtils.get("sp_is_login", false)) {//true
                    startActivity(MyAccountActivity.class);
                } else {
                    startActivity(LoginActivity.class);
                }


                break;
            case R.id.ll_my_name:
                // The experience page opens in WebActivity through its title and url extras.
                Intent intent = new Intent(MainActivity.this, WebActivity.class);
                intent.putExtra("title", "经验值");
                intent.putExtra("url", UrlConstant.EXPERIENCESDATA);
                startActivity(intent);
                break;
            case R.id.btn_my_login:
                startActivity(LoginActivity.class);
                break;
            case R.id.nav_activity:
                if ((Boolean) SPUtils.get("sp_is_login", false)) {
                    startActivity(MySelfDriverActivity.class);
                } else {
                    startActivity(LoginActivity.class);
                }
                break;
            case R.id.nav_red:
                if ((Boolean) SPUtils.get("sp_is_login", false)) {
                    startActivity(MyRedActivity.class);
                } else {
                    startActivity(LoginActivity.class);
                }
                break;
            case R.id.nav_collection:
                if ((Boolean) SPUtils.get("sp_is_login", false)) {
                    startActivity(MyCollectionActivity.class);
                } else {
                    startActivity(LoginActivity.class);
                }
                break;
            case R.id.nav_score:
                if ((Boolean) SPUtils.get("sp_is_login", false)) {//true
                    startActivity(new Intent(MainActivity.this, MyDriveRingActivity.class));
                } else {
                    startActivity(LoginActivity.class);
                }
                break;
            case R.id.nav_setting:
                if ((Boolean) SPUtils.get("sp_is_login", false)) {
                    startActivity(AccountSettingActivity.class);
                } else {
                    startActivity(LoginActivity.class);
                }
                break;
            case R.id.nav_share:
                startActivity(MyShareActivity.class);
                break;
            // Retry from the no-network view: it hides that view, shows the spinner and requests
            // the first event page of the active type plus the soon list. The banner is not
            // requested again here.
            case R.id.btn_wifi:
                not_data_wifi.setVisibility(View.GONE);
                ProgressBar.setVisibility(View.VISIBLE);
                getData("0");
                getSoonData();
                break;


        }
    }

    /**
     * 广告
     */
    private void getAdsData() {
        // Without a network nothing is requested, and the banner keeps whatever images it already
        // has.
        if (isConnectNet()) {
            Map<String, String> map = new HashMap<>();
            HttpUtils.httpPost("http://api.example/drive-travel/api/driving/carouselImage.json", map, new JsonHttpResponseHandler() {
                String error = "加载数据失败!";

                @Override
                public void onStart() {
                    super.onStart();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    Log.i("Main1", "首页广告列表" + response);
                    // HttpUtils.getJsonArray returns null when it cannot extract the data array;
                    // both that case and a JSONException end in a toast.
                    JSONArray jsonArray = HttpUtils.getJsonArray(context, response, error);
                    if (jsonArray != null) {
                        try {
                            // Rebuilt on every successful response. The banner is only given the
                            // list when it is non-empty, and click positions index this latest
                            // list.
                            adsList = new ArrayList<AdEntity>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                AdEntity ads = new AdEntity();
                                ads.setAdimg(jsonObject.getString("image"));
                                ads.setAdtitle(jsonObject.getString("title"));
                                ads.setAdurl(jsonObject.getString("link"));
                                ads.setType(jsonObject.getString("type"));
                                adsList.add(ads);
                            }
                            if (adsList.size() != 0) {
                                iv_main_baner.setImageResources(adsList, mAdCycleViewListener);
                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                            toastShort("加载数据失败");
                        }
                    } else {
                        toastShort("加载数据失败");
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    toastShort("加载数据失败");
                }
            });

        }
    }


    /**
     * 轮播图监听
     */
    private ImageCycleView.ImageCycleViewListener mAdCycleViewListener = new ImageCycleView.ImageCycleViewListener() {

        @Override
        public void onImageClick(int position, View imageView) {
            // adsList stays null until the first banner response, so early clicks are ignored.
            if (adsList != null) {
                AdEntity adEntity = adsList.get(position);

                Log.i("Main1", "type:" + adEntity.getType() + ">>>>>title:" + adEntity.getAdtitle() + ">>>url:" + adEntity.getAdurl());
                String type = adEntity.getType();
                // Dispatch by ad type: "1" opens an event with the link as its id, "2" opens a
                // camp with the link as activityid, and anything else opens the link in
                // WebActivity when it is non-empty.
                if (type.equals("1")) {//活动详情
                    startActivity(new Intent(MainActivity.this, EventDetailsActivity.class).putExtra("id", adEntity.getAdurl()));
                } else if (type.equals("2")) {//自驾游营地详情
                    startActivity(new Intent(MainActivity.this, CampDetailsFragmentActivity.class).putExtra("activityid", adEntity.getAdurl()));
                } else {//加载H5页面
                    if (!TextUtils.isEmpty(adEntity.getAdurl())) {
                        startActivity(new Intent(MainActivity.this, WebActivity.class).putExtra("title", adEntity.getAdtitle()).putExtra("url", adEntity.getAdurl()));
                    }
                }

            }
        }
    };


    /**
     * 获取即将出发数据
     */
    protected void getSoonData() {
        // This is the only loader that shows the no-network view, through netState; getData and
        // getAdsData send nothing when offline.
        if (!isConnectNet()) {   // 网络判断
            netState();
        } else {
            Map<String, String> map = new HashMap<>();
            String userid = (String) SPUtils.get("sp_user_id", ""); // 用户id
            if (!TextUtils.isEmpty(userid)) {
                map.put("userId", userid);
            }
            // Order 3 with id "0" and pageSize 3 always asks for the first three soon items;
            // userId is sent only when one is stored.
            map.put("order", "3");//  即将出发
            map.put("id", "0");
            map.put("pageSize", "3");// 3条数据
            HttpUtils.httpPost("http://api.example/drive-travel/api/driving/drivingList.json", map, callSoonData);
            Log.i("Main1", "即将出发列表" + map.toString());
        }


    }

    /**
     * 即将出发回调函数
     */
    public JsonHttpResponseHandler callSoonData = new JsonHttpResponseHandler() {
        // 定义返回参数并解析json
        String error = "数据加载失败！";

        @Override
        public void onStart() {
            super.onStart();
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            Log.i("Main1", "即将出发列表:" + response.toString());
            // A null array goes to jiazaiState, the same path taken by every onFailure overload.
            JSONArray result = HttpUtils.getJsonArray(context, response, error);
            if (result != null) {
                SelfDrivingEntity entity = new SelfDrivingEntity();
                gridViewSoonList.clear();
                // Parsed with 3, the order code of this request, and the grid adapter is then
                // rebuilt around the new list.
                gridViewSoonList = entity.getArray(result, 3);
                // Marks the soon half of the initial load; jiazaiSuccess runs here only if the
                // event list has already succeeded.
                isSoonFinish = true;
                if (isFinish) {
                    jiazaiSuccess();
                }
                soonAdapter = new SoonAdapter(context, gridViewSoonList);
                gv_soon.setAdapter(soonAdapter);
                // 避免重复加载时叠加多个倒计时
                handler.removeCallbacks(runnable);
                handler.postDelayed(runnable, 1000);//倒计时刷新
            } else {
                jiazaiState();
            }
        }

        @Override
        public void onFinish() {
            super.onFinish();
        }

        // All three onFailure overloads are handled because the handler calls the one that matches
        // how the failed body parsed: as a string, a JSON object or a JSON array.
        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            super.onFailure(statusCode, headers, responseString, throwable);
            jiazaiState();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
            jiazaiState();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
            jiazaiState();
        }
    };

    /**
     * 即将出发倒计时
     */
    final Handler handler = new Handler();
    /**
     * Countdown tick. It reschedules itself first, so it keeps running every 1000 ms until
     * onDestroy removes it, then rewrites each countdown TextView that SoonAdapter exposes through
     * getMapList.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // handler自带方法实现定时器
            //每隔1秒执行一次runnable.
            handler.postDelayed(this, 1000);
            if(soonAdapter != null){
                List<Map<String, Object>> mapList = soonAdapter.getMapList();
                for (int i = 0; i < mapList.size(); i++) {
                    Map<String, Object> map = mapList.get(i);
                    TextView tv = (TextView) map.get("tv");
                    String time = (String) map.get("time");
                    // Each map pairs a "tv" TextView with its "time" string.
                    // TimeUtils.getTimeSmall yields the remaining time, shown through smallFormat
                    // while it is positive and as 0:0:0 once it is zero or below.
                    long cTime = TimeUtils.getTimeSmall(time);
                    if (cTime > 0) {
                        String sTime = TimeUtils.smallFormat(cTime);
                        tv.setText(sTime);
                    } else {
                        tv.setText("0:0:0");
                    }
                }
            }

        }
    };


    /**
     * 获取约驾列表数据
     *
     * @param id 分页起始id，"0"表示第一页
     */
    protected void getData(String id) {
        // The request carries userId when one is stored, either recommend=1 (type 5) or
        // order=type, lon and lat when a location exists, the cursor id and PAGE_SIZE. A second
        // page of type 2 therefore sends order=2 with id set to the last item of the first page.
        // Offline, the method only stops the refresh spinner.
        if (isConnectNet()) {
            Map<String, String> map = new HashMap<>();
            String userid = (String) SPUtils.get("sp_user_id", ""); // 用户id
            if (!TextUtils.isEmpty(userid)) {
                map.put("userId", userid);
            }
            if (type == 5) {
                map.put("recommend", "1");//  No.5    推荐
            } else {
                map.put("order", "" + type);
            }
            if (!TextUtils.isEmpty(lon)) {
                map.put("lon", lon);//  No.4    附近
            }
            if (!TextUtils.isEmpty(lat)) {
                map.put("lat", lat);//  No.4    附近
            }
            map.put("id", id);
            map.put("pageSize", CommonConstant.PAGE_SIZE);
            Log.i("Main1", type + "首页约驾列表" + map.toString());
            HttpUtils.httpPost("http://api.example/drive-travel/api/driving/drivingList.json", map, new JsonHttpResponseHandler() {
                // 定义返回参数并解析json
                String error = "数据加载失败！";
                // Captures the type at request time so a response that arrives after the user
                // switched tabs can be recognised below.
                int sort = type;//发出请求时的排序

                @Override
                public void onStart() {
                    super.onStart();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    Log.i("Main1", type + "首页约驾列表:" + response.toString());
                    JSONArray result = HttpUtils.getJsonArray(context, response, error);
                    if (result != null) {
                        dismissProgressDialog();
                        SelfDrivingEntity entity = new SelfDrivingEntity();
                        // Parsed with the current type rather than sort; the cursor, flag and list
                        // updates below run only when the two still match.
                        List<SelfDrivingEntity> list = entity.getArray(result, type);
                        // Set even for a stale response, so the initial unlock can come from any
                        // successful event-list reply.
                        isFinish = true;
                        if (isSoonFinish) {
                            jiazaiSuccess();
                        }
                        // A null parse result is handled like a server failure.
                        if (list == null) {
                            jiazaiState();
                        } else if (sort == type) {//已切换排序时丢弃旧排序的结果
                            switch (type) {
                                // Same steps in each case: advance the cursor to the last item's
                                // id when the page is non-empty, clear the cache when this was a
                                // first-page request, mark the tab exhausted when fewer than
                                // PAGE_SIZE items arrived, append the page and copy the whole
                                // cache into myList. With a page size of 10, a 7-item page turns
                                // populartyIsLoad false and shows ll_progress_no.
                                case 1://No_1   热门
                                    if (list.size() != 0) {
                                        populartyId = list.get(list.size() - 1).getId();
                                    }
                                    // id is the cursor the request was sent with. "0" means a
                                    // refresh or first load, so the old pages are discarded before
                                    // the new one is appended.
                                    if (id.equals("0")) {
                                        popularityList.clear();
                                    }
                                    // A short page ends paging for this tab; a full page leaves
                                    // the flag as it was.
                                    if (list.size() < Integer.parseInt(CommonConstant.PAGE_SIZE)) {
                                        ll_progress_yes.setVisibility(View.GONE);
                                        ll_progress_no.setVisibility(View.VISIBLE);
                                        populartyIsLoad = false;
                                    } else {
                                        ll_progress_yes.setVisibility(View.VISIBLE);
                                        ll_progress_no.setVisibility(View.GONE);
                                    }
                                    currentIsLoad = populartyIsLoad;
                                    popularityList.addAll(list);
                                    myList.clear();
                                    myList.addAll(popularityList);
                                    currentId = populartyId;
                                    break;
                                case 2://No_2   最新
                                    if (list.size() != 0) {
                                        newId = list.get(list.size() - 1).getId();
                                    }
                                    if (id.equals("0")) {
                                        newList.clear();
                                    }
                                    if (list.size() < Integer.parseInt(CommonConstant.PAGE_SIZE)) {
                                        ll_progress_yes.setVisibility(View.GONE);
                                        ll_progress_no.setVisibility(View.VISIBLE);
                                        newIsLoad = false;
                                    } else {
                                        ll_progress_yes.setVisibility(View.VISIBLE);
                                        ll_progress_no.setVisibility(View.GONE);
                                    }
                                    currentIsLoad = newIsLoad;
                                    newList.addAll(list);
                                    myList.clear();
                                    myList.addAll(newList);
                                    currentId = newId;
                                    break;
                                case 4://No_4   附近
                                    if (list.size() != 0) {
                                        nearbyId = list.get(list.size() - 1).getId();
                                    }
                                    if (id.equals("0")) {
                                        nearbyList.clear();
                                    }
                                    if (list.size() < Integer.parseInt(CommonConstant.PAGE_SIZE)) {
                                        ll_progress_yes.setVisibility(View.GONE);
                                        ll_progress_no.setVisibility(View.VISIBLE);
                                        nearbyIsLoad = false;
                                    } else {
                                        ll_progress_yes.setVisibility(View.VISIBLE);
                                        ll_progress_no.setVisibility(View.GONE);
                                    }
                                    currentIsLoad = nearbyIsLoad;
                                    nearbyList.addAll(list);
                                    myList.clear();
                                    myList.addAll(nearbyList);
                                    currentId = nearbyId;
                                    break;
                                case 5://No_5   推荐
                                    if (list.size() != 0) {
                                        recommendId = list.get(list.size() - 1).getId();
                                    }
                                    if (id.equals("0")) {
                                        recommendList.clear();
                                    }
                                    if (list.size() < Integer.parseInt(CommonConstant.PAGE_SIZE)) {
                                        ll_progress_yes.setVisibility(View.GONE);
                                        ll_progress_no.setVisibility(View.VISIBLE);
                                        recommendIsLoad = false;
                                    } else {
                                        ll_progress_yes.setVisibility(View.VISIBLE);
                                        ll_progress_no.setVisibility(View.GONE);
                                    }
                                    currentIsLoad = recommendIsLoad;
                                    recommendList.addAll(list);
                                    myList.clear();
                                    myList.addAll(recommendList);
                                    currentId = recommendId;
                                    break;
                            }
                            // A single notify after the switch redraws the list from myList for
                            // whichever tab just loaded.
                            myAdapter.notifyDataSetChanged();
                        }

                    } else {
                        jiazaiState();
                    }
                }

                // onFinish follows both success and failure, so the refresh spinner always stops
                // here.
                @Override
                public void onFinish() {
                    super.onFinish();
                    srl_main_content.setRefreshing(false);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    jiazaiState();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    jiazaiState();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    jiazaiState();
                }
            });

        } else {
            srl_main_content.setRefreshing(false);
        }

    }

    /**
     * Back with the drawer closed sends the whole task to the background instead of finishing, so
     * this screen keeps its loaded lists. With the drawer open the key goes to the default
     * handling, which ends in onBackPressed and closes the drawer.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean returnValue;
        if (keyCode == KeyEvent.KEYCODE_BACK && !drawer.isDrawerOpen(GravityCompat.START)) {
            moveTaskToBack(false);
            returnValue = true;
        } else {
            returnValue = super.onKeyDown(keyCode, event);
        }
        return returnValue;
    }

    @Override
    public void onBackPressed() {
        // Closes the drawer when it is open; otherwise the default back handling runs.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Menu selections are accepted with no action; the drawer entries are handled as plain views
     * in onClick.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        return true;
    }

    /**
     * 刷新数据
     */
    @Override
    public void onRefresh() {
        // Only the active tab's more-pages flag is reset; the other tabs keep their state and
        // caches until they are refreshed themselves. getData("0") makes the response clear the
        // tab's cache before appending, and the soon list and banner are fetched again as well.
        switch (type) {
            case 1:
                populartyIsLoad = true;
                break;
            case 2:
                newIsLoad = true;
                break;
            case 5:
                recommendIsLoad = true;
                break;
            case 4:
                nearbyIsLoad = true;
                break;
        }
        getSoonData();
        getData("0");
        getAdsData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Stops the countdown loop, which otherwise keeps re-posting itself through the field
        // handler. The delayed registration in initData uses a separate Handler and is not
        // cancelled here.
        handler.removeCallbacks(runnable);

        // The location client is released and both location fields are nulled so they are not
        // reused after destruction.
        if (locationClient != null) {
            //销毁定位
            locationClient.onDestroy();
            locationClient = null;
            locationOption = null;
        }
    }

    /**
     * LBS定位
     *
     * @param aMapLocation
     */
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Stored as strings by concatenation. In one-shot mode this runs for a single result, and
        // only requests started afterwards carry the coordinates.
        lat = "" + aMapLocation.getLatitude();
        lon = "" + aMapLocation.getLongitude();

    }

    /**
     * 网络断开
     */
    private void netState() {
        // The full-screen no-network view is shown only while the active tab's cursor is still
        // "0"; once a page has loaded, going offline leaves the screen as it is.
        if (currentId .equals("0")) {
            not_data_wifi.setVisibility(View.VISIBLE);
            ProgressBar.setVisibility(View.GONE);
        }
    }

    /**
     * 服务器加载失败
     */
    private void jiazaiState() {
        // Same split for load failures: with cursor "0" the error view is shown with the failure
        // image and text, otherwise only a toast appears, so items already shown stay visible.
        if (currentId.equals("0")) {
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
     * 加载成功
     */
    private void jiazaiSuccess() {
        // Hides both full-screen views and re-enables the controls that onCreate disabled.
        not_data_wifi.setVisibility(View.GONE);
        ProgressBar.setVisibility(View.GONE);
        setDisable(true);
    }

    /**
     * 设置控件是否可点击
     */
    private void setDisable(boolean flag) {
        // Covers the soon more link, the add button, the header shortcuts and both sort-bar
        // copies; the drawer entries and top bar stay clickable throughout.
        tv_main_soon_more.setEnabled(flag);
        iv_main_add.setEnabled(flag);
        ll_main_campsite.setEnabled(flag);
        ll_main_good.setEnabled(flag);
        ll_main_raiders.setEnabled(flag);
        ll_main_red.setEnabled(flag);
        ll_main_driving.setEnabled(flag);
        rl_main_popularity.setEnabled(flag);
        rl_main_new.setEnabled(flag);
        rl_main_recommend.setEnabled(flag);
        rl_main_nearby.setEnabled(flag);
        ll_main_more.setEnabled(flag);
        rl_popularity.setEnabled(flag);
        rl_new.setEnabled(flag);
        rl_recommend.setEnabled(flag);
        rl_nearby.setEnabled(flag);
        ll_more.setEnabled(flag);
    }

    /**
     * 会话的用户名片显示，先查本地数据库，没有则去服务器获取。
     *
     * @param userId 用户 ID
     * @return 用户信息
     */
    @Override
    public io.rong.imlib.model.UserInfo getUserInfo(String userId) {
        // Lookup for the IM library. A row in FriendsInfoDB answers at once from the columns name,
        // avatar and friendid. When no row is found it returns null and starts getPersonInfo,
        // whose response is written to the database and pushed into the library's cache through
        // refreshUserInfoCache.
        Log.i("Main1", "用户信息:" + userId);
        FriendsInfoDB info = new FriendsInfoDB(context);
        info.open();
        Cursor cursor = info.friendInfo(userId);
        if (null != cursor) {
            if (cursor.getCount() != 0) {
                // 移到第一条记录
                if (cursor.moveToNext()) {

                    String name = cursor.getString(cursor.getColumnIndex("name"));
                    String face = cursor.getString(cursor.getColumnIndex("avatar"));
                    String friendId = cursor.getString(cursor.getColumnIndex("friendid"));

                    return new io.rong.imlib.model.UserInfo(friendId, name, Uri.parse(face));
                }
                cursor.close();
                info.close();
            } else {//查询数据库没有，去服务器获取
                getPersonInfo(userId);
            }
        } else {//查询数据库没有，去服务器获取
            getPersonInfo(userId);
        }
        return null;
    }


    /**
     * 获取用户详情
     */
    private void getPersonInfo(String userid) {
        // Offline, nothing is requested, and the user stays unresolved until the next lookup.
        if (isConnectNet()) {
            Map<String, String> map = new HashMap<>();
            map.put("userId", userid);
            HttpUtils.httpPost("http://api.example/drive-travel/api/user/userDetail.json", map, new JsonHttpResponseHandler() {
                @Override
                public void onStart() {
                    super.onStart();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    Log.i("Main1", "获取用户信息:" + response.toString());
                    JSONObject result = HttpUtils.getJsonObject(MainActivity.this, response, "");
                    try {
                        if (result != null) {
                            // userId, nickName and avatar are all read with getString; an absent
                            // key throws a JSONException that is swallowed, leaving both the
                            // database and the IM cache unchanged.
                            String userid = result.getString("userId");
                            String name = result.getString("nickName");
                            String avatar = result.getString("avatar");
                            FriendsInfoDB infoDB = new FriendsInfoDB(context);
                            infoDB.open();
                            Cursor cursor = infoDB.friendInfo(userid);
                            if (cursor != null) {
                                // Upsert: an existing row for this userId is updated, otherwise a
                                // new one is inserted.
                                if (infoDB.friendInfo(userid).getCount() != 0) {
                                    infoDB.updateFriend(userid, name, avatar);
                                } else {
                                    infoDB.insertFriend(userid, name, avatar);
                                }
                            }
                            cursor.close();
                            infoDB.close();

                            // 刷新用户缓存数据
                            io.rong.imlib.model.UserInfo user = new io.rong.imlib.model.UserInfo(userid, name, Uri.parse(avatar));
                            // Pushing the new info lets the IM views update an entry for which
                            // getUserInfo returned null earlier.
                            RongIM.getInstance().refreshUserInfoCache(user);

                        }

                    } catch (JSONException e) {

                    }

                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                }
            });

        }

    }

    /**
     * 获取群组信息，先查本地数据库，没有则去服务器获取。
     *
     * @param groupId 群组 ID
     */
    @Override
    public Group getGroupInfo(String groupId) {
        // Same local-first pattern as getUserInfo, here against GroupInfoDB with the columns name,
        // avatar and groupid. When no row is found it returns null and starts getGroupDetailInfo.
        Log.i("Main1", "群信息" + groupId);
        GroupInfoDB info = new GroupInfoDB(context);
        info.open();
        Cursor cursor = info.groupInfo(groupId);
        if (cursor != null) {
            if (cursor.getCount() != 0) {
                if (cursor.moveToNext()) {
                    String name = cursor.getString(cursor.getColumnIndex("name"));
                    String face = cursor.getString(cursor.getColumnIndex("avatar"));
                    String groupid = cursor.getString(cursor.getColumnIndex("groupid"));
                    return new io.rong.imlib.model.Group(groupid, name, Uri.parse(face));
                }
                cursor.close();
                info.close();
            } else {
                getGroupDetailInfo(groupId);
            }
        } else {
            getGroupDetailInfo(groupId);
        }
        return null;
    }

    /**
     * 获取群组详情
     */
    private void getGroupDetailInfo(String groupid) {
        if (isConnectNet()) {
            Map<String, String> map = new HashMap<>();
            // The group id is sent as drivingId, and the id from the response is the one stored
            // and cached.
            map.put("drivingId", groupid);
            HttpUtils.httpPost("http://api.example/drive-travel/api/driving/groupInfo.json", map, new JsonHttpResponseHandler() {
                @Override
                public void onStart() {
                    super.onStart();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    Log.i("Main1", "获取群信息:" + response.toString());
                    JSONObject result = HttpUtils.getJsonObject(MainActivity.this, response, "");
                    try {
                        if (result != null) {
                            String id = result.getString("id");
                            // A fixed suffix is appended to the event title to form the group
                            // name.
                            String name = result.getString("title") + "(群)";
                            JSONArray imageList = result.getJSONArray("imageList");
                            // The avatar is the first entry of imageList, or empty when that list
                            // is empty.
                            String avatar = "";
                            if (imageList.length() != 0) {
                                avatar = imageList.getString(0);
                            }
                            GroupInfoDB infoDB = new GroupInfoDB(context);
                            infoDB.open();
                            Cursor cursor = infoDB.groupInfo(id);
                            if (cursor != null) {
                                // Upsert by group id: update an existing row, otherwise insert
                                // one.
                                if (infoDB.groupInfo(id).getCount() != 0) {
                                    infoDB.updateGroup(id, name, avatar);
                                } else {
                                    infoDB.insertGroup(id, name, avatar);
                                }
                            }
                            cursor.close();
                            infoDB.close();

                            // 刷新群组缓存数据
                            RongIM.getInstance().refreshGroupInfoCache(new io.rong.imlib.model.Group(id, name, Uri.parse(avatar)));


                        }

                    } catch (JSONException e) {

                    }

                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);

                }
            });

        }

    }

    /**
     * 检测版本更新
     */
    private void detectionVersion() {
        // Sends the installed code, and callVersionData handles the answer. Offline, no check is
        // made during this start.
        if (isConnectNet()) {
            Map<String, String> map = new HashMap<>();
            map.put("version", versionCode);
            HttpUtils.httpPost("http://api.example/drive-travel/api/system/version.json", map, callVersionData);
        }

    }

    protected void initData() {
        // Unread counts are observed for private and group conversations only.
        final Conversation.ConversationType[] conversationTypes = {Conversation.ConversationType.PRIVATE, Conversation.ConversationType.GROUP};

        // 延迟设置接收未读消息的监听器
        Handler handler = new Handler();
        // The listener is registered 500 ms after onCreate through a local Handler, separate from
        // the countdown handler.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                RongIM.getInstance().setOnReceiveUnreadCountChangedListener(mCountListener, conversationTypes);
            }
        }, 500);
    }

    RongIM.OnReceiveUnreadCountChangedListener mCountListener = new RongIM.OnReceiveUnreadCountChangedListener() {
        @Override
        public void onMessageIncreased(int count) {
            // Any non-zero count shows the badge; the number itself is not displayed.
            if (count == 0) {
                iv_top_number.setVisibility(View.GONE);
            } else {
                iv_top_number.setVisibility(View.VISIBLE);
            }

        }
    };


    @Override
    public void onChanged(ConnectionStatus connectionStatus) {
        // Only being logged in on another client is acted on; every other status falls through the
        // switch.
        switch (connectionStatus) {

            case KICKED_OFFLINE_BY_OTHER_CLIENT://您的账号在其他设备登录,你是否重新登录
                // Wrapped in runOnUiThread because showDialog changes views and the status may
                // arrive off the main thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                       showDialog();
                    }
                });
                break;
        }
    }

    /**
     * 设备互斥
     */
    public void showDialog() {
        // Logs out locally before asking anything. QQ, Wechat and SinaWeibo each have their
        // account removed if their authorization is valid, then an EXIT broadcast is sent, the
        // login flag is cleared and the drawer header switches to the logged-out look.
        Platform pfqQ = ShareSDK.getPlatform(MainActivity.this, QQ.NAME);
        if (pfqQ.isValid()) {
            //移除授权状态和本地缓存，下次授权的时候将重新授权
            pfqQ.removeAccount();
        }
        Platform pfqW = ShareSDK.getPlatform(MainActivity.this, Wechat.NAME);
        if (pfqW.isValid()) {
            //移除授权状态和本地缓存，下次授权的时候将重新授权
            pfqW.removeAccount();
        }
        Platform pfqS = ShareSDK.getPlatform(MainActivity.this, SinaWeibo.NAME);
        if (pfqS.isValid()) {
            //移除授权状态和本地缓存，下次授权的时候将重新授权
            pfqS.removeAccount();
        }


        /*退出融云*/
        BroadcastManager.getInstance(this).sendBroadcast("EXIT");

        SPUtils.put("sp_is_login", false); //false

        btn_my_login.setVisibility(View.VISIBLE);
        ll_my_name.setVisibility(View.GONE);
        civ_my_avatar.setImageResource(R.mipmap.default_useravatar);

        // Confirming opens LoginActivity; the dialog's edit and password callbacks do nothing
        // here.
        DialogWithYesOrNoUtils.getInstance().showDialog(MainActivity.this, "你的账号在其他设备登录,你是否重新登录?", new DialogWithYesOrNoUtils.DialogCallBack() {
            @Override
            public void exectEvent() {
                startActivity(LoginActivity.class);
            }

            @Override
            public void exectEditEvent(String editText) {

            }

            @Override
            public void updatePassword(String oldPassword, String newPassword) {

            }
        });
    }

    /**
     * 版本检测回调
     */
    public JsonHttpResponseHandler callVersionData = new JsonHttpResponseHandler() {
        @Override
        public void onStart() {
            super.onStart();
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            JSONObject jsonObject = HttpUtils.getJsonObject(MainActivity.this, response, "获取失败");
            if (jsonObject != null) {
                try {

                    // versionCode, versionDesc and compel are all required keys; an absent one
                    // throws and is caught below.
                    String versionCode = jsonObject.getString("versionCode");   //  版本号
                    String versionDesc = jsonObject.getString("versionDesc");   //  版本详情
                    boolean compel = jsonObject.getBoolean("compel");   //  是否强制更新
                    // The server code is parsed as an int and compared with the installed
                    // info.versionCode, and only a strictly higher one starts UpateApp with the
                    // description and the compel flag. With version 5 installed, a server "6"
                    // prompts and "5" does nothing; parse errors are caught and printed.
                    if (Integer.parseInt(versionCode) > info.versionCode) {
                        mUpdateManager = new UpateApp(MainActivity.this, versionDesc, compel);
                        mUpdateManager.checkUpdateInfo();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            super.onFailure(statusCode, headers, responseString, throwable);
            // On failure the raw response text is shown as a toast.
            toastShort(responseString);
        }
    };


}
