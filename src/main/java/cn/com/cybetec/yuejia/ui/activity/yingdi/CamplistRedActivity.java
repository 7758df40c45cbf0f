/*
 * Shows a pull-to-refresh, paged list of camp red-packet coupons that can be filtered by city,
 * camp type and sort order. Each filter has its own dropdown popup. Picking an option writes it
 * into the matching header TextView and reloads from the first page. getDate rebuilds every
 * request from those header texts and posts it to the server. Its callbacks update static views
 * and the static list. Those statics outlive the activity and are replaced in initViews, so a new
 * instance resets the cursor and rebinds the adapter before its first request.
 */
package cn.com.cybetec.yuejia.ui.activity.yingdi;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.cybetec.yuejia.R;
import cn.com.cybetec.yuejia.constant.CommonConstant;
import cn.com.cybetec.yuejia.entity.FatherEntity;
import cn.com.cybetec.yuejia.entity.MyRedEntity;
import cn.com.cybetec.yuejia.entity.SortingEntity;
import cn.com.cybetec.yuejia.entity.TypeEntity;
import cn.com.cybetec.yuejia.ui.activity.MyBaseActivity;
import cn.com.cybetec.yuejia.ui.adapter.CamplistRedAdapter;
import cn.com.cybetec.yuejia.ui.adapter.FatherAdapter;
import cn.com.cybetec.yuejia.ui.adapter.SortingAdapter;
import cn.com.cybetec.yuejia.ui.adapter.TypeAdapter;
import cn.com.cybetec.yuejia.utils.HttpUtils;
import cn.com.cybetec.yuejia.utils.SPUtils;
import cn.com.cybetec.yuejia.widget.MyGridView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 营地红包类型
 */
public class CamplistRedActivity extends MyBaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Single-column grid of coupons whose adapter reads dateList and has the load-more footer
     * attached.
     */
    private RecyclerView rlv_cp_list;
    private ImageView ivcampall;
    private RelativeLayout ll_back, rlcampall;
    public static LinearLayout ll_progress_yes, ll_progress_no;// 加载更多
    private TextView toptitle;
    public static SwipeRefreshLayout srl_camp;
    /**
     * Set by getDate: false once a page comes back shorter than the page size, meaning the server
     * has nothing more after the current cursor.
     */
    public static boolean isLoad = true;
    /**
     * Static list that every instance shares and the adapter renders. A first-page response
     * (cursor "0") clears it, and later pages append to it.
     */
    public static List<MyRedEntity> dateList = new ArrayList<MyRedEntity>();
    public static CamplistRedAdapter mAdapter;
    /**
     * Context for the static callbacks in getDate and jiazaiState. initViews reassigns it, so it
     * always points at the most recently created screen.
     */
    public static Activity activity;
    public static View ProgressBar, not_data_wifi;
    public static ImageView not_wifi;
    public static Button btn_wifi;
    public static TextView tv_wifi;

    /**
     * Paging cursor sent as the request's id. "0" asks for the first page. After each non-empty
     * response it becomes the id of the last entity returned.
     */
    public static String id = "0";
    public static String tag = "";// 标签
    private GridLayoutManager mLayoutManager;

    //城市，排序，类型
    public static PopupWindow popLeft, popRight, popMid;

    // 两个PopupWindow 下面的分割线
    private View view_campall_type, view_campall_type_c;

    //三个头部分类控件  //分类选项
    private LinearLayout ll_type_city, ll_type_type, ll_type_sorting;
    // //分类选项文本
    public static TextView tv_type_city, tv_type_type, tv_type_sorting;
    //三个按钮头部按钮图标
    private ImageView iv_type_city, iv_type_type, iv_type_sorting;

    /**
     * The sorting popup's two options. They are rebuilt each time that popup is created.
     */
    private SortingAdapter adapterRight;
    private TypeAdapter centerAdapter;
    private List<SortingEntity> right;
    /**
     * The type popup's nine options. initPopCenter replaces this list each time the popup is
     * created.
     */
    private List<TypeEntity> center = new ArrayList<TypeEntity>();
    /**
     * Region groups for the city popup, built once by intiFatherlist before initViews runs.
     */
    private List<FatherEntity> left;
    private ListView lv_left;
    public static FatherAdapter fatherAdapter;
    /**
     * Region group names by position. Position 0 takes the located province. Positions 1 to 7 take
     * ziNmae3 to ziNmae9 in order, so 华南 at index 2 gets the five entries of ziNmae4.
     */
    private String[] fuNmae = new String[]{"当前区域", "华东", "华南", "华中", "西南", "西北", "华北", "其它"};
    /**
     * Each child array below is read by a loop in intiFatherlist with a hard-coded bound equal to
     * its current length. Changing an array's size means changing that bound too.
     */
    private String[] ziNmae3 = new String[]{"上海", "浙江", "江苏", "安徽", "山东", "江西"};
    private String[] ziNmae4 = new String[]{"福建", "广东", "深圳", "广西", "海南"};
    private String[] ziNmae5 = new String[]{"河南", "山西", "陕西", "湖北", "湖南"};
    private String[] ziNmae6 = new String[]{"四川", "重庆", "贵州", "云南", "西藏"};
    private String[] ziNmae7 = new String[]{"宁夏", "甘肃", "青海", "新疆"};
    private String[] ziNmae8 = new String[]{"北京", "天津", "河北", "内蒙古", "吉林", "辽宁", "黑龙江"};
    private String[] ziNmae9 = new String[]{"香港", "澳门", "台湾"};

    /**
     * Display size in pixels, read in onCreate and used to make the sorting and type popups cover
     * the whole screen.
     */
    private int screenHeight;
    private int screenWidth;

    //定位相关参数
    private AMapLocationClient mLocationClient;

    /**
     * Order matters. The screen size and region groups must exist before any popup is built.
     * getDate reads header TextViews and static views, so it can only run after initViews. id is
     * still "0" when called here because initViews has just reset it.
     */
    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_campall);
        initScreenWidth();//获取屏幕高度
        intiFatherlist();
        initViews();
        initEvents();
        getDate(id, tag);
    }

    @Override
    protected void initViews() {// 控件初始化
        id = "0";// 加载更多初始化
        // The static city popup also outlives the activity and holds the old screen's region list,
        // so it is dropped here and getPopLeft builds a new one.
        popLeft = null;
        // Published statically before any request, so getDate's callbacks toast and read resources
        // against this instance.
        activity = this;

        rlcampall = (RelativeLayout) findViewById(R.id.rl_top_right);
        rlcampall.setVisibility(View.VISIBLE);
        ivcampall = (ImageView) findViewById(R.id.iv_top_right);
        ivcampall.setVisibility(View.VISIBLE);
        ivcampall.setImageResource(R.mipmap.query);

        ll_back = (RelativeLayout) findViewById(R.id.rl_top_left);
        toptitle = (TextView) findViewById(R.id.tv_top_title);
        toptitle.setText("营地红包");

        srl_camp = (SwipeRefreshLayout) findViewById(R.id.srl_camp);
        //下拉刷新样式設置
        srl_camp.setColorSchemeResources(R.color.C1, R.color.C1);
        //下拉刷新监听
        srl_camp.setOnRefreshListener(this);

        rlv_cp_list = (RecyclerView) findViewById(R.id.rlv_cp_list);
        // A span count of 1 makes the grid behave as a plain vertical list.
        mLayoutManager = new GridLayoutManager(this, 1);
        rlv_cp_list.setLayoutManager(mLayoutManager);
        rlv_cp_list.setItemAnimator(new DefaultItemAnimator());
        // Footer holding the two load-more states. getDate toggles them: ll_progress_yes while
        // more pages remain, ll_progress_no after a short page.
        View mFootView = LayoutInflater.from(this).inflate(R.layout.progressbar_item, null, false);

        ll_progress_yes = (LinearLayout) mFootView.findViewById(R.id.ll_progress_yes);
        ll_progress_no = (LinearLayout) mFootView.findViewById(R.id.ll_progress_no);

        // The adapter is bound to the shared static list, so notifyDataSetChanged after getDate
        // mutates dateList is enough to refresh the view.
        mAdapter = new CamplistRedAdapter(this, dateList, null, mFootView);
        rlv_cp_list.setAdapter(mAdapter);

        not_wifi = (ImageView) findViewById(R.id.not_wifi);
        tv_wifi = (TextView) findViewById(R.id.tv_wifi);
        btn_wifi = (Button) findViewById(R.id.btn_wifi);
        ProgressBar = findViewById(R.id.ProgressBar);
        not_data_wifi = findViewById(R.id.not_data_wifi);

        view_campall_type = findViewById(R.id.view_campall_type);
        view_campall_type_c = findViewById(R.id.view_campall_type_c);

        //三个条目
        ll_type_city = (LinearLayout) findViewById(R.id.ll_type_city);
        ll_type_type = (LinearLayout) findViewById(R.id.ll_type_type);
        ll_type_sorting = (LinearLayout) findViewById(R.id.ll_type_sorting);

        //头部文字提示view
        tv_type_city = (TextView) findViewById(R.id.tv_type_city);
        tv_type_type = (TextView) findViewById(R.id.tv_type_type);
        tv_type_sorting = (TextView) findViewById(R.id.tv_type_sorting);
        // Starts the sort filter at 倒计时, so the first request sends order "1".
        tv_type_sorting.setText("倒计时");

        iv_type_city = (ImageView) findViewById(R.id.iv_type_city);
        iv_type_type = (ImageView) findViewById(R.id.iv_type_type);
        iv_type_sorting = (ImageView) findViewById(R.id.iv_type_sorting);

    }

    @Override
    protected void initEvents() { // 添加事件
        // One handler, onClick, dispatches every click on these views by view id.
        ll_back.setOnClickListener(this);
        btn_wifi.setOnClickListener(this);
        ll_type_sorting.setOnClickListener(this);
        ll_type_type.setOnClickListener(this);
        ll_type_city.setOnClickListener(this);
        rlcampall.setOnClickListener(this);
    }

    //获取数据
    public static void getDate(final String tid, String tag) {
        // The tag argument is replaced here by the type header text, so callers' values do not
        // reach the request. 全部 becomes an empty tag, for example.
        tag = tv_type_type.getText().toString().trim();
        if (tag.equals("全部"))
            tag = "";

        //排序
        String paixu = tv_type_sorting.getText().toString().trim();
        // Maps the sort header to the server's order code. 倒计时 gives "1", and any other text, such
        // as 金额, gives "2". The result is kept in the static orderid.
        if (paixu.equals("倒计时"))
            orderid = "1";
        else
            orderid = "2";

        //城市
        String city = tv_type_city.getText().toString().trim();
        if (city.equals("全部"))
            city = "";


        // All filters travel as strings. An empty tag or city stands for 全部, and tid is the paging
        // cursor.
        Map<String, String> map = new HashMap<String, String>();
        map.put("order", orderid);//排序 1:倒计时  2:金额
        map.put("tag", tag);//类型
        map.put("city", city);//省
        map.put("id", tid);
        map.put("pageSize", CommonConstant.PAGE_SIZE);
        HttpUtils.httpPost("http://campapp.example/drive-travel/api/news/getCouponList.json", map, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode,
                                  Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // A null array means the response could not be used. That branch only toasts and
                // leaves the list and cursor unchanged.
                JSONArray jiexiArray = HttpUtils.getJsonArray(activity, response, "获取失败");
                if (jiexiArray != null) {
                    // Only a first-page request replaces the list. A cursor request appends, so
                    // reloading with "0" after a filter change drops the results of the old
                    // filter.
                    if (tid.equals("0")) {//第一项 刷新 添加
                        dateList.clear();// 清除list中的默认数据
                    }
                    ProgressBar.setVisibility(View.GONE);
                    not_data_wifi.setVisibility(View.GONE);
                    // 数据解析
                    MyRedEntity entity = new MyRedEntity();
                    // 创建解析后的list
                    List<MyRedEntity> list = entity.getArray(jiexiArray);
                    // An empty page leaves the cursor where it was. The short-page check below
                    // then turns off further loading.
                    if (list.size() != 0) {
                        id = list.get(list.size() - 1).getId();
                    }

                    dateList.addAll(list);

                    // PAGE_SIZE is a numeric string, so it is parsed here. If it were 10 and 7
                    // entities came back, 7 < 10 would show the no-more footer and set isLoad to
                    // false. A full page of 10 keeps load-more on.
                    if (list.size() < Integer.parseInt(CommonConstant.PAGE_SIZE)) {
                        ll_progress_yes.setVisibility(View.GONE);
                        ll_progress_no.setVisibility(View.VISIBLE);
                        isLoad = false;
                    } else {
                        isLoad = true;
                        ll_progress_yes.setVisibility(View.VISIBLE);
                        ll_progress_no.setVisibility(View.GONE);
                    }
                    srl_camp.setRefreshing(false);
                    mAdapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(activity, "获取失败", Toast.LENGTH_SHORT).show();
                }
            }

            // Runs after success or failure alike, so the refresh spinner and the progress view
            // are cleared whatever the outcome.
            @Override
            public void onFinish() {
                super.onFinish();
                srl_camp.setRefreshing(false);
                ProgressBar.setVisibility(View.GONE);
            }

            // Passes the cursor along, so failure is shown according to whether this was a
            // first-page load or a later page.
            @Override
            public void onFailure(int statusCode,
                                  Header[] headers, Throwable throwable,
                                  JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                jiazaiState(tid);
            }
        });
    }

    /**
     * Shows the no-network panel only for first-page loads. A failed later page keeps the list
     * already on screen.
     */
    public static void netState(String str) {
        // 没网的时候刷新
        if (str.equals("0")) {
            not_data_wifi.setVisibility(View.VISIBLE);
            ProgressBar.setVisibility(View.GONE);
        }
    }

    /**
     * For a first-page failure, the full-screen panel is reused with the load-failed image and
     * text from resources. A failure on a later page only toasts and keeps the loaded rows.
     */
    public static void jiazaiState(String str) {
        // 加载数据失败提醒
        if (str.equals("0")) {
            String string = activity.getResources().getString(R.string.jiazaishibai);
            ProgressBar.setVisibility(View.GONE);
            not_data_wifi.setVisibility(View.VISIBLE);
            not_wifi.setBackgroundResource(R.mipmap.jiazaishibai);
            tv_wifi.setText(string);
        } else {
            Toast.makeText(activity, "加载数据失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Static sort code written by getDate on every call and sent as the request's order value.
     */
    public static String orderid = "1"; // 排序条件 1:倒计时 ; 2:金额

    /**
     * Each filter case dismisses the other two popups first, so at most one dropdown is shown at a
     * time. All three are anchored under the same divider view.
     */
    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            case R.id.rl_top_left:// 返回
                finish();
                break;
            case R.id.rl_top_right:// 右上角查询页面
                startActivity(RedQueryActivity.class);
                break;
            case R.id.ll_type_city:
                // The city popup is not rebuilt here. getPopLeft creates it only when popLeft is
                // null.
                if (popRight != null)
                    popRight.dismiss();
                if (popMid != null)
                    popMid.dismiss();
                getPopLeft();
                popLeft.showAsDropDown(view_campall_type_c);

                break;
            case R.id.ll_type_sorting:
                if (popMid != null)
                    popMid.dismiss();
                if (popLeft != null)
                    popLeft.dismiss();
                getPopRight();
                popRight.showAsDropDown(view_campall_type_c);
                break;
            case R.id.ll_type_type:
                if (popRight != null)
                    popRight.dismiss();
                if (popLeft != null)
                    popLeft.dismiss();

                getPopCenter();
                popMid.showAsDropDown(view_campall_type_c);
                break;

            case R.id.btn_wifi:// 重新连接
                not_data_wifi.setVisibility(View.GONE);
                ProgressBar.setVisibility(View.VISIBLE);
                // The panel is shown only when a first page failed, so the retry reloads the first
                // page; the cursor may still hold the last id of an earlier list.
                getDate("0", tag);
                break;

            default:
                break;
        }
    }

    /**
     * Pull-to-refresh always restarts from the first page, which clears the list on success.
     */
    @Override
    public void onRefresh() {
        getDate("0", tag);
    }

    /**
     * 获取屏幕宽度和高度
     */
    private void initScreenWidth() {
        // Raw pixel sizes of the current display, used as the full-screen popup dimensions.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenHeight = dm.heightPixels;
        screenWidth = dm.widthPixels;
    }

    /*
     * 获取PopupWindow实例 右
     */
    private void getPopRight() {
        // The old window is dismissed before a new one replaces popRight, so no stale popup stays
        // on screen.
        if (popRight != null) {
            popRight.dismiss();
        }
        initPopRight();
    }

    /*
     * 创建PopupWindow 右
     */
    protected void initPopRight() {
        // Inflated with no parent and passed to a full-screen, focusable PopupWindow, so the popup
        // receives key events, including back.
        View left_right = getLayoutInflater().inflate(R.layout.camp_popright,
                null, false);
        left_right.setFocusable(true); // 设置弹出的view可获得焦点
        left_right.setFocusableInTouchMode(true);// 设置弹出的view在触摸模式下可获得焦点

        // The final true makes the window focusable. That lets the back key reach the content
        // view's key listener below.
        popRight = new PopupWindow(left_right, screenWidth, screenHeight, true);//显示全屏

        popRight.setFocusable(true);
        // Back closes the popup and is consumed, so it does not also finish the activity.
        left_right.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    popRight.dismiss();
                    return true;
                }

                return false;
            }
        });


        // Any touch that reaches the content view closes the popup. Returning false leaves the
        // event unconsumed.
        left_right.setOnTouchListener(new View.OnTouchListener() {//触摸时关闭

            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                if (popRight != null && popRight.isShowing()) {
                    popRight.dismiss();
                }
                return false;
            }
        });

        // The same grid field serves both the sorting and type popups and is reassigned each time
        // one of them is built.
        gv_camp_paixun = (MyGridView) left_right.findViewById(R.id.gv_camp_paixun);


        // Builds the two sort options, id "0" 倒计时 and id "1" 金额. Their names must match the texts
        // getDate maps to order codes.
        right = new ArrayList<SortingEntity>();
        for (int i = 0; i < 2; i++) {
            SortingEntity s = new SortingEntity();
            s.setId(i + "");
            if (i == 0)
                s.setName("倒计时");
            if (i == 1)
                s.setName("金额");
            right.add(s);
        }

        adapterRight = new SortingAdapter(this, right);

        // Preselects from the current header text: 倒计时 gives item 0, and anything else gives item
        // 1.
        if (tv_type_sorting.getText().toString().trim().equals("倒计时"))
            adapterRight.setSelectItem(0);
        else
            adapterRight.setSelectItem(1);

        gv_camp_paixun.setAdapter(adapterRight);
        // A pick writes the chosen name into the sort header (index 3), which reloads page one,
        // then closes the popup.
        gv_camp_paixun.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                adapterRight.setSelectItem(position);
                String str = right.get(position).getName();
                int index = 3;
                setHeadText(index, str, 0);
                popRight.dismiss();
            }

        });
    }

    private MyGridView gv_camp_paixun;
    private TextView tv_camp_paixun;

    //设置头部选项文字并重新加载
    public static void setHeadText(int i, String str, int footerPosition) {
        // Case 1 is the city header, 2 the type header and 3 the sort header. Every valid case
        // highlights the header and reloads from cursor "0" using all current header texts.
        // footerPosition is not read.
        switch (i) {
            case 1://城市
                tv_type_city.setText(str);
                tv_type_city.setTextColor(Color.parseColor("#ffae00"));
                getDate("0", tag);
                break;

            case 2://筛选
                tv_type_type.setText(str);
                tv_type_type.setTextColor(Color.parseColor("#ffae00"));
                getDate("0", tag);
                break;

            case 3://排序
                tv_type_sorting.setText(str);
                tv_type_sorting.setTextColor(Color.parseColor("#ffae00"));
                getDate("0", tag);
                break;

            default:
                break;
        }

    }

    /*
     * 获取PopupWindow实例 中间
     */
    private void getPopCenter() {
        // As with the sort popup, the window is rebuilt on each open, so the preselected item
        // tracks the current header text.
        if (popMid != null) {
            popMid.dismiss();
        }
        initPopCenter();

    }

    /*
     * 创建PopupWindow 中间
     */
    protected void initPopCenter() {
        // Reuses the sort popup layout and changes only its title text to 选择类型.
        View left_center = getLayoutInflater().inflate(R.layout.camp_popright, null, false);
        left_center.setFocusable(true); // 设置弹出的view可获得焦点
        left_center.setFocusableInTouchMode(true);//设置弹出的view在触摸模式下可获得焦点

        popMid = new PopupWindow(left_center, screenWidth, screenHeight, true);//显示全屏
        popMid.setFocusable(true);

        left_center.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    popMid.dismiss();
                    return true;
                }

                return false;
            }
        });
        left_center.setOnTouchListener(new View.OnTouchListener() {//触摸时关闭

            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                if (popMid != null && popMid.isShowing()) {
                    popMid.dismiss();
                }
                return false;
            }
        });

        gv_camp_paixun = (MyGridView) left_center.findViewById(R.id.gv_camp_paixun);
        tv_camp_paixun = (TextView) left_center.findViewById(R.id.tv_camp_paixun);

        // Nine types in fixed order. Index 0, 全部, is sent to the server as an empty tag.
        center = new ArrayList<TypeEntity>();
        tv_camp_paixun.setText("选择类型");
        for (int i = 0; i < 9; i++) {
            TypeEntity s = new TypeEntity();
            s.setId(i + "");
            if (i == 0)
                s.setName("全部");
            if (i == 1)
                s.setName("景区");
            if (i == 2)
                s.setName("森林");
            if (i == 3)
                s.setName("草原");
            if (i == 4)
                s.setName("山岳");
            if (i == 5)
                s.setName("邻水");
            if (i == 6)
                s.setName("沙漠");
            if (i == 7)
                s.setName("雪山");
            if (i == 8)
                s.setName("房车");

            //添加
            center.add(s);
        }

        centerAdapter = new TypeAdapter(this, center);

        gv_camp_paixun.setAdapter(centerAdapter);
        // Maps the header text back to its index. Unknown text falls back to 全部 at 0, so the first
        // header value selects item 0 unless it equals a type name.
        if (tv_type_type.getText().toString().trim().equals("全部"))
            centerAdapter.setSelectItem(0);
        else if (tv_type_type.getText().toString().trim().equals("景区"))
            centerAdapter.setSelectItem(1);
        else if (tv_type_type.getText().toString().trim().equals("森林"))
            centerAdapter.setSelectItem(2);
        else if (tv_type_type.getText().toString().trim().equals("草原"))
            centerAdapter.setSelectItem(3);
        else if (tv_type_type.getText().toString().trim().equals("山岳"))
            centerAdapter.setSelectItem(4);
        else if (tv_type_type.getText().toString().trim().equals("邻水"))
            centerAdapter.setSelectItem(5);
        else if (tv_type_type.getText().toString().trim().equals("沙漠"))
            centerAdapter.setSelectItem(6);
        else if (tv_type_type.getText().toString().trim().equals("雪山"))
            centerAdapter.setSelectItem(7);
        else if (tv_type_type.getText().toString().trim().equals("房车"))
            centerAdapter.setSelectItem(8);
        else
            centerAdapter.setSelectItem(0);

        // A pick sets the type header (index 2) and reloads page one, then closes the popup.
        gv_camp_paixun.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                centerAdapter.setSelectItem(position);
                String centerName = center.get(position).getName();
                int index = 2;
                setHeadText(index, centerName, 0);
                centerAdapter.notifyDataSetChanged();
                popMid.dismiss();
            }
        });

    }


    /*
     * 获取PopupWindow实例 左
     */
    private void getPopLeft() {
        // After the first call on this screen this only dismisses the existing popup. onClick then
        // shows the same instance again, so fatherAdapter keeps its state between opens.
        if (popLeft != null) {
            popLeft.dismiss();
        } else {
            initPopLeft();
        }
    }

    /*
     * 创建PopupWindow 左
     */
    protected void initPopLeft() {
        // The content is inflated against no parent. The window is screen-wide and as tall as
        // MATCH_PARENT allows.
        View view_left = getLayoutInflater().inflate(R.layout.camp_popleft, null, false);
        popLeft = new PopupWindow(view_left, screenWidth, ViewGroup.LayoutParams.MATCH_PARENT, true);

        popLeft.setFocusable(true); // 设置PopupWindow可获得焦点

        popLeft.update();

        view_left.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    popLeft.dismiss();
                    return true;
                }
                return false;
            }
        });

        view_left.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                if (popLeft != null && popLeft.isShowing()) {
                    popLeft.dismiss();
                }
                return false;
            }
        });
        // The region list is handed to FatherAdapter with the mode value 1. Because this popup is
        // reused, the adapter's state lasts between opens.
        lv_left = (ListView) view_left.findViewById(R.id.lv_camp_left);

        fatherAdapter = new FatherAdapter(this, left, 1);
        lv_left.setAdapter(fatherAdapter);


    }

    /**
     * Builds the eight region groups. The 当前区域 group starts empty and gets its single entry later
     * from the location callback.
     */
    private void intiFatherlist() {
        left = new ArrayList<FatherEntity>();

        final List<TypeEntity> sonlist1 = new ArrayList<TypeEntity>();
        List<TypeEntity> sonlist3 = new ArrayList<TypeEntity>();
        List<TypeEntity> sonlist4 = new ArrayList<TypeEntity>();
        List<TypeEntity> sonlist5 = new ArrayList<TypeEntity>();
        List<TypeEntity> sonlist6 = new ArrayList<TypeEntity>();
        List<TypeEntity> sonlist7 = new ArrayList<TypeEntity>();
        List<TypeEntity> sonlist8 = new ArrayList<TypeEntity>();
        List<TypeEntity> sonlist9 = new ArrayList<TypeEntity>();

        // A one-shot high-accuracy location request. Its result fills only the first region group.
        mLocationClient = new AMapLocationClient(this);
        //设置定位参数
        AMapLocationClientOption option = new AMapLocationClientOption();
        // 设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // 只定位一次
        option.setOnceLocation(true);
        // The options must be set before startLocation for the one-shot mode to apply.
        mLocationClient.setLocationOption(option);
        // 设置定位监听，定位失败时使用保存的城市
        mLocationClient.setLocationListener(new AMapLocationListener() {
            // The callback adds one entry per non-null result, with id "1" and state "0", like the
            // fixed entries. On error code 0 it holds the province, otherwise the city saved under
            // sp_my_city, default empty. A null result adds nothing.
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                // sonlist1 is final so this anonymous listener can capture it. The entry arrives
                // asynchronously, possibly after the groups are built.
                if (aMapLocation != null) {
                    if (aMapLocation.getErrorCode() == 0) {
                        TypeEntity s = new TypeEntity();
                        s.setId(1 + "");
                        s.setState("0");
                        s.setName(aMapLocation.getProvince());
                        sonlist1.add(s);
                    } else {
                        TypeEntity s = new TypeEntity();
                        s.setId(1 + "");
                        s.setState("0");
                        s.setName((String) SPUtils.get("sp_my_city", ""));
                        sonlist1.add(s);
                    }
                }
            }
        });
        // Returns at once. The groups below are built while the location request is still running.
        mLocationClient.startLocation();

        // Every child gets its position as its id and state "0". Ids restart at 0 inside each
        // group, so they are unique only within a group.
        for (int i = 0; i < 6; i++) {
            TypeEntity s = new TypeEntity();
            s.setId(i + "");
            s.setName(ziNmae3[i]);
            s.setState("0");
            sonlist3.add(s);
        }

        for (int i = 0; i < 5; i++) {
            TypeEntity s = new TypeEntity();
            s.setId(i + "");
            s.setName(ziNmae4[i]);
            s.setState("0");
            sonlist4.add(s);
        }

        for (int i = 0; i < 5; i++) {
            TypeEntity s = new TypeEntity();
            s.setId(i + "");
            s.setState("0");
            s.setName(ziNmae5[i]);
            sonlist5.add(s);
        }

        for (int i = 0; i < 5; i++) {
            TypeEntity s = new TypeEntity();
            s.setId(i + "");
            s.setState("0");
            s.setName(ziNmae6[i]);
            sonlist6.add(s);
        }

        for (int i = 0; i < 4; i++) {
            TypeEntity s = new TypeEntity();
            s.setId(i + "");
            s.setName(ziNmae7[i]);
            s.setState("0");
            sonlist7.add(s);
        }

        for (int i = 0; i < 7; i++) {
            TypeEntity s = new TypeEntity();
            s.setId(i + "");
            s.setState("0");
            s.setName(ziNmae8[i]);
            sonlist8.add(s);
        }

        for (int i = 0; i < 3; i++) {
            TypeEntity s = new TypeEntity();
            s.setId(i + "");
            s.setState("0");
            s.setName(ziNmae9[i]);
            sonlist9.add(s);
        }

        // Joins each group name with its child list by index. The i == 0 group receives the
        // location-filled list.
        for (int i = 0; i < fuNmae.length; i++) {
            FatherEntity father = new FatherEntity();
            father.setId(i + "");
            father.setName(fuNmae[i]);
            if (i == 0)
                father.setSonList(sonlist1);

            if (i == 1)
                father.setSonList(sonlist3);
            if (i == 2)
                father.setSonList(sonlist4);
            if (i == 3)
                father.setSonList(sonlist5);
            if (i == 4)
                father.setSonList(sonlist6);
            if (i == 5)
                father.setSonList(sonlist7);
            if (i == 6)
                father.setSonList(sonlist8);
            if (i == 7)
                father.setSonList(sonlist9);

            left.add(father);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the location client started in intiFatherlist so no callback arrives after the
        // screen is destroyed.
        mLocationClient.stopLocation();
    }

}
