/*
 * Shows a paged, single-column list of campsites that the user narrows with three header buttons
 * for region, type and sort order, each opening a full-screen popup. The header TextViews hold the
 * live filter: popups write them through setHeadText, and getCampAllList reads them back to build
 * each POST request, so changing a filter restarts from the first page. Paging uses a static
 * cursor, id, set to the id of the last loaded item, plus isLoad, which the scroll listener checks
 * before asking for the next page. Many views and lists are static so the static request and
 * failure methods can reach them, which is why initViews must run before any call to
 * getCampAllList.
 */
package cn.com.cybetec.yuejia.ui.activity.yingdi;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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
import cn.com.cybetec.yuejia.entity.CampAllEntity;
import cn.com.cybetec.yuejia.entity.FatherEntity;
import cn.com.cybetec.yuejia.entity.SortingEntity;
import cn.com.cybetec.yuejia.entity.TypeEntity;
import cn.com.cybetec.yuejia.ui.activity.MyBaseActivity;
import cn.com.cybetec.yuejia.ui.activity.yuejia.RecycleViewScrollListener;
import cn.com.cybetec.yuejia.ui.adapter.CampAllAdapter;
import cn.com.cybetec.yuejia.ui.adapter.FatherAdapter;
import cn.com.cybetec.yuejia.ui.adapter.SortingAdapter;
import cn.com.cybetec.yuejia.ui.adapter.TypeAdapter;
import cn.com.cybetec.yuejia.utils.HttpUtils;
import cn.com.cybetec.yuejia.utils.PermissionsManager;
import cn.com.cybetec.yuejia.utils.PermissionsResultAction;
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

public class CampAllActivity extends MyBaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Set after each successful page: true when the page was full, false when it came back short.
     * The scroll listener stops requesting once it is false.
     */
    public static boolean isLoad=true;
    /**
     * Latest instance, assigned in initViews. The static request callbacks use it for toasts and
     * string resources.
     */
    public static Activity activity;
    public static SwipeRefreshLayout  srl_camp;
    /**
     * Backing list shared with mAdapter. A response to cursor "0" clears it before adding, and any
     * later page only appends. Being static, it keeps its items between visits until the next
     * first-page response clears it.
     */
    public static List<CampAllEntity>dateList=new ArrayList<>();
    private RecyclerView rlvCpList;
    private GridLayoutManager mLayoutManager;
    public static CampAllAdapter mAdapter;
    private RelativeLayout rlcampall,ivbacktop;//右上角查询 导航栏返回键
    private TextView tvtitle;//title中间的名
    private ImageView iv_top_right_left,ivcampall;//营地认证图片,和查询图片
    private RelativeLayout rl_top_right_left;//营地认证入口
    private View view_campall_type,view_campall_type_c;//筛选，筛选的主布局
    public static View ProgressBar, not_data_wifi;//进度条，加载失败布局
    private LinearLayout ll_type_city,ll_type_type,ll_type_sorting;//选择按钮各个布局
    public static LinearLayout ll_progress_yes,ll_progress_no;//列表底部加载中，没有更多
    public static TextView tv_type_city,tv_type_type,tv_type_sorting;//选择按钮各个布局里面的文字
    public static TextView tv_wifi;//加载失败提示文字
    private ImageView iv_type_city,iv_type_type,iv_type_sorting;//选择按钮各个布局里面的小箭头
    public static ImageView not_wifi;//加载失败图片
    public static PopupWindow popMid,popLeft,popRight;//中间pop;左边pop;排序pop
    /**
     * id is the paging cursor: "0" asks for the first page, and each non-empty page moves it to
     * the id of that page's last item. initViews sets tag and type from the launching intent.
     */
    public static String id="0",tag="",type="",city="";
    public static int recommend=0;
    private TextView tv_camp_paixun;//弹出框排序标题文字
    private List<SortingEntity>right=new ArrayList<>();
    private SortingAdapter adapterRight;
    private MyGridView gv_camp_paixun;
    private List<TypeEntity>center=new ArrayList<>();
    private TypeAdapter centerAdapter;
    private List<FatherEntity>left=new ArrayList<>();
    public static FatherAdapter fatherAdapter;
    private ListView lv_left;
    /**
     * Region names shown in the city popup. Index i is paired with one son list in intiFatherlist,
     * and index 0 gets its entry from the location result rather than from a fixed array.
     */
    private String[]fuNmae={"当前区域","华东","华南","华中","西南","西北","华北","其它"};
    /**
     * The loops in intiFatherlist use fixed bounds equal to these lengths (6, 5, 5, 5, 4, 7 and 3
     * for the seven arrays in order), so changing an array means changing its loop bound to match.
     */
    private String[]ziNmae3={"上海","浙江","江苏","安徽","山东","江西"};
    private String[]ziNmae4={"福建","广东","深圳","广西","海南"};
    private String[]ziNmae5={"河南","山西","陕西","湖北","湖南"};
    private String[]ziNmae6={"四川","重庆","贵州","云南","西藏"};
    private String[]ziNmae7={"宁夏","甘肃","青海","新疆"};
    private String[]ziNmae8={"北京","天津","河北","内蒙古","吉林","辽宁","黑龙江"};
    private String[]ziNmae9={"香港","澳门","台湾"};
    private Button btnWifi;//刷新网络按钮
    /**
     * Filled by initScreenWidth before any popup is built. The sort and type popups use both
     * values as their size; the city popup uses only the width.
     */
    private int screenWidth,screenHeight;
    /**
     * Created and started in intiFatherlist, stopped in onDestroy.
     */
    private AMapLocationClient mLocationClient;
    /**
     * Order matters here. The screen size is read before any popup can be sized, the region list
     * is built and location started, and the views are found so the static view fields are set.
     * Listeners are then wired to those views, and only after that is the first page requested,
     * with the cursor that initViews reset to "0".
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_campall);
        initScreenWidth();
        intiFatherlist();
        initViews();
        initEvents();
        getCampAllList(id,type,recommend,city);

    }

    /**
     * Reads title, tag and type from the intent and finds every view that the static request
     * methods touch. It also builds the adapter with a footer view whose two rows show either
     * loading or no more data.
     */
    @Override
    protected void initViews() {
        // Static cursor would otherwise carry over from an earlier visit, so each start begins at
        // the first page; likewise the city popup is built anew on this visit's region list.
        id="0";
        popLeft=null;
        activity = this;
        String title=getIntent().getStringExtra("title");
        tag=getIntent().getStringExtra("tag");
        type=getIntent().getStringExtra("type");
        rlvCpList = (RecyclerView) findViewById(R.id.rlv_cp_list);
        mLayoutManager = new GridLayoutManager(this, 1);
        rlvCpList.setLayoutManager(mLayoutManager);
        rlvCpList.setItemAnimator(new DefaultItemAnimator());
        ivbacktop= (RelativeLayout) findViewById(R.id.rl_top_left);
        tvtitle= (TextView) findViewById(R.id.tv_top_title);//CampAllActivity中间title
        tvtitle.setText(title);
        rlcampall= (RelativeLayout) findViewById(R.id.rl_top_right);
        rlcampall.setVisibility(View.VISIBLE);
        rl_top_right_left= (RelativeLayout) findViewById(R.id.rl_top_right_left);

        // A non-empty tag extra hides the top-right certification entry; a missing or empty tag
        // shows it.
        if (TextUtils.isEmpty(tag)){
            rl_top_right_left.setVisibility(View.VISIBLE);
        }else {
            rl_top_right_left.setVisibility(View.GONE);
        }
        view_campall_type=findViewById(R.id.view_campall_type);
        view_campall_type_c=findViewById(R.id.view_campall_type_c);
        ll_type_city= (LinearLayout) findViewById(R.id.ll_type_city);
        ll_type_type= (LinearLayout) findViewById(R.id.ll_type_type);
        ll_type_sorting= (LinearLayout) findViewById(R.id.ll_type_sorting);
        tv_type_city= (TextView) findViewById(R.id.tv_type_city);
        tv_type_type= (TextView) findViewById(R.id.tv_type_type);
        tv_type_sorting= (TextView) findViewById(R.id.tv_type_sorting);
        iv_type_city= (ImageView) findViewById(R.id.iv_type_city);
        iv_type_type= (ImageView) findViewById(R.id.iv_type_type);
        iv_type_sorting= (ImageView) findViewById(R.id.iv_type_sorting);

        // The intent's type seeds one header. "有红包" is a sort option, so it goes into the sort
        // header; any other value goes into the type header. getCampAllList then reads it from
        // there on the first request.
        if (!type.equals("有红包")) {
            tv_type_type.setTextColor(Color.parseColor("#ffae00"));
            tv_type_type.setText(type);
        }else if(type.equals("有红包")){
            tv_type_sorting.setText(type);
            tv_type_sorting.setTextColor(Color.parseColor("#ffae00"));
        }
        iv_top_right_left= (ImageView) findViewById(R.id.iv_top_right_left);
        iv_top_right_left.setImageResource(R.mipmap.camp_authentication);
        ivcampall= (ImageView) findViewById(R.id.iv_top_right);
        ivcampall.setVisibility(View.VISIBLE);
        ivcampall.setImageResource(R.mipmap.query);
        // The layout manager is created and set a second time. This later instance is the one
        // initEvents passes to the scroll listener.
        mLayoutManager = new GridLayoutManager(this, 1);
        rlvCpList.setLayoutManager(mLayoutManager);
        rlvCpList.setItemAnimator(new DefaultItemAnimator());
        // Inflated without a parent and handed to the adapter as its footer. getCampAllList
        // toggles its ll_progress_yes and ll_progress_no rows.
        View mFootView = LayoutInflater.from(this).inflate(R.layout.progressbar_item, null, false);
        ll_progress_yes = (LinearLayout) mFootView.findViewById(R.id.ll_progress_yes);
        ll_progress_no = (LinearLayout) mFootView.findViewById(R.id.ll_progress_no);
        srl_camp= (SwipeRefreshLayout) findViewById(R.id.srl_camp);
        srl_camp.setColorSchemeResources(R.color.C1,
                R.color.C1);
        srl_camp.setOnRefreshListener(this);
        // The adapter holds the static dateList itself, so changes made by getCampAllList show up
        // after notifyDataSetChanged.
        mAdapter = new CampAllAdapter(this, dateList,null, mFootView);
        rlvCpList.setAdapter(mAdapter);
        not_wifi= (ImageView) findViewById(R.id.not_wifi);
        tv_wifi = (TextView) findViewById(R.id.tv_wifi);
        btnWifi = (Button) findViewById(R.id.btn_wifi);
        ProgressBar=findViewById(R.id.ProgressBar);
        not_data_wifi=findViewById(R.id.not_data_wifi);
    }

    /**
     * Static so setHeadText and the other static paths can call it. The filter comes from the
     * header texts, not from the tag, recommend and city arguments. Only tid, the cursor, is taken
     * from the caller, and it also decides whether the response replaces or extends the list and
     * how a failure is shown.
     */
    public static void getCampAllList(final String tid, String tag, int recommend, String city ) {
        // The sort header's text becomes the numeric recommend code: "好评" gives 3, "距离" 4, "有红包"
        // 2, and anything else 5, which covers "有约驾" and the header's starting text. For example,
        // picking "距离" in the sort popup sends recommend "4".
        String paixun=tv_type_sorting.getText().toString();
        int  sort;
        if (paixun.equals("好评")){
            sort=3;
        }else if (paixun.equals("距离")){
            sort=4;
        }else if (paixun.equals("有红包")){
            sort=2;
        }else {
            sort=5;
        }
        //  地点、营地类型、排序
        String type_str=tv_type_type.getText().toString().trim();
        String type;
        // The placeholder labels "全部类型" and "区域", and the type popup's "全部", mean no filter and
        // are sent as empty strings.
        if (type_str.equals("全部类型") || type_str.equals("全部")){
            type="";
        }else {
            type=type_str;
        }
        String city_str=tv_type_city.getText().toString().trim();
        String city_text;
        if (city_str.equals("区域")){
            city_text="";
        }else {
            city_text=city_str;
        }
        // The server key "tag" carries the type filter and "recommend" carries the sort code. The
        // city is sent as the header text itself.
        Map<String ,String>map=new HashMap<String,String>();
        map.put("tag",type);
        map.put("recommend", sort+"");
        map.put("city",city_text);
        map.put("id",tid);
        map.put("pageSize",CommonConstant.PAGE_SIZE);//请求条数
        // The stored user id falls back to the empty default passed here, so the request is still
        // sent when no id is saved.
        map.put("userId",SPUtils.get("sp_user_id","")+"");
        HttpUtils.httpPost("http://camp-api.example/drive-travel/api/campsite/getCampsiteList.json", map, new JsonHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // A null array means no list could be read from the response. That case only shows
                // a toast and leaves the list, cursor and footer unchanged.
                JSONArray jsonArray = HttpUtils.getJsonArray(activity, response, "获取失败");
                if (jsonArray != null) {
                    // Compares the captured tid, not the static id, because this same callback
                    // moves id forward below.
                    if (tid.equals("0")) {
                        dateList.clear();
                    }
                    ProgressBar.setVisibility(View.GONE);
                    not_data_wifi.setVisibility(View.GONE);
                    CampAllEntity entity = new CampAllEntity();
                    List<CampAllEntity> list = entity.getArray(jsonArray);
                    // An empty page leaves the cursor where it was.
                    if (list.size()!=0){
                        id = list.get(list.size()-1).getId();
                    }
                    dateList.addAll(list);
                    // A page shorter than PAGE_SIZE is taken as the last one. With a page size of
                    // 10, a reply of 7 items shows the no-more row and sets isLoad false. A reply
                    // of exactly 10 keeps loading enabled even if nothing follows.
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
                    Toast.makeText(activity, "获取失败", Toast.LENGTH_SHORT).show();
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
                // Both failure overloads end in jiazaiState with this request's cursor. A failed
                // first page shows the retry layout; a failed later page only shows a toast.
                jiazaiState(tid);
            }

            // A server that cannot be reached ends here, with no body to read.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                jiazaiState(tid);
            }
        });
    }
    /**
     * Hooks the header buttons, retry button and top bar to onClick, adds paging on scroll, and
     * opens the details screen when an item is tapped. It relies on mLayoutManager, mAdapter and
     * the views that initViews set.
     */
    @Override
    protected void initEvents() {//点击事件，滑动事件，主要和adapter的初始化有关接口的回调
        ivbacktop.setOnClickListener(this);
        rlcampall.setOnClickListener(this);
        rl_top_right_left.setOnClickListener(this);
        btnWifi.setOnClickListener(this);
        ll_type_sorting.setOnClickListener(this);
        ll_type_type.setOnClickListener(this);
        ll_type_city.setOnClickListener(this);
        rlvCpList.addOnScrollListener(new RecycleViewScrollListener(mLayoutManager) {
            @Override
            public void onLoadMore() {
                // Once a short page has set isLoad false, the listener stops requesting past the
                // end. Otherwise the next request uses the cursor left by the last page.
                if (isLoad) {
                    getCampAllList(id,type,recommend,city);
                }
            }
        });
        mAdapter.setOnItemClickListener(new CampAllAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(CampAllActivity.this, CampDetailsFragmentActivity.class);
                // The tapped item's id goes to the detail screen as "activityid". position indexes
                // the same dateList the adapter shows.
                intent.putExtra("activityid", dateList.get(position).getId());
                startActivity(intent);
            }
        });
    }

    /**
     * Dispatches by view id. Each of the three filter buttons closes the other two popups before
     * opening its own.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_wifi://刷新网络数据
                not_data_wifi.setVisibility(View.GONE);
                ProgressBar.setVisibility(View.VISIBLE);//先显示进度条
                // The retry layout only shows for a failed first page, so retry asks for the first
                // page again, even when an earlier load has moved the cursor on.
                getCampAllList("0",type,recommend,city);
                break;
            case R.id.rl_top_left://返回时重置地区选择状态
                // Sets every city entry in every region back to state "0" before the activity
                // finishes.
                for (int i=0;i< left.size();i++){
                    for (int j = 0; j< left.get(i).getSonList().size(); j++){
                        left.get(i).getSonList().get(j).setState("0");
                    }
                }
                finish();
                break;
            case R.id.rl_top_right_left:// 到营地认证页面
                Intent intent=new Intent(this,CampCertificationAcxtivity.class);
                intent.putExtra("url","www.baidu.com");
                intent.putExtra("title","关于营地认证");
                startActivity(intent);
                break;
            case R.id.ll_type_city://选择地点
                // The city popup opens only once fine location is granted; on denial nothing is
                // shown. The result arrives through onRequestPermissionsResult.
                PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(CampAllActivity.this,new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new PermissionsResultAction() {
                    @Override
                    public void onGranted() {
                        if (popRight != null){
                            popRight.dismiss();
                        }
                        if (popMid != null){
                            popMid.dismiss();
                        }
                        // getPopLeft builds the city popup only on first use and reuses it
                        // afterwards. The other two popups are rebuilt on each click.
                        getPopLeft();
                        popLeft.showAsDropDown(view_campall_type_c);
                    }
                    @Override
                    public void onDenied(String permission) {
                    }
                });
                break;
            case R.id.ll_type_sorting://选择排序
                if (popMid != null){
                    popMid.dismiss();
                }
                if (popLeft != null){
                    popLeft.dismiss();
                }
                getPopRight();
                popRight.showAsDropDown(view_campall_type_c);
                break;
            case R.id.ll_type_type://选择类型
                if (popRight != null){
                    popRight.dismiss();
                }
                if (popLeft != null){
                    popLeft.dismiss();
                }
                getPopCenter();
                popMid.showAsDropDown(view_campall_type_c);
                break;
            case R.id.rl_top_right://进入高级搜索
                startActivity(CampQueryActivity.class);
                break;
        }
    }
    /**
     * Passes every permission result to PermissionsManager, which in turn calls back the action
     * registered for the city button.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults){
        PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
    }

   @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the location request that intiFatherlist started.
        mLocationClient.stopLocation();//停止定位
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh asks for the first page, so a successful reply replaces the list;
        // onFinish then hides the spinner.
        getCampAllList("0",type,recommend,city);
    }

    /**
     * Shows the failure layout only for cursor "0" and does nothing for later pages.
     */
    private void netState(String tid){
        if (tid.equals("0")) {
            not_data_wifi.setVisibility(View.VISIBLE);
            ProgressBar.setVisibility(View.GONE);
        }
    }
    /**
     * For a failed first page, the list area is replaced by the failure layout with its image and
     * message, which the retry button later hides. For a failed later page, the loaded items stay,
     * only a toast is shown, and the footer stays as it was.
     */
    public static void jiazaiState(String tid){
        if (tid.equals("0")) {
            String tips=activity.getResources().getString((R.string.jiazaishibai));
            ProgressBar.setVisibility(View.GONE);
            not_data_wifi.setVisibility(View.VISIBLE);
            not_wifi.setBackgroundResource(R.mipmap.jiazaishibai);
            tv_wifi.setText(tips);
        }else {
            Toast.makeText(activity,"加载数据失败",Toast.LENGTH_SHORT).show();
        }
    }
    //获取屏幕宽高，用作popwindow大小
    private void initScreenWidth() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenHeight = dm.heightPixels;
        screenWidth = dm.widthPixels;
    }
    /********************* 选择排序筛选处理 *************************/
    private void getPopRight() {
        // Any open sort popup is closed and then replaced, so its grid and selection are rebuilt
        // from the header text each time it opens.
        if (popRight != null) {
            popRight.dismiss();
        }
        initPopRight();
    }

    /**
     * 初始化排序筛选
     */
    protected void initPopRight() {
        // The sort and type popups share this layout and both use gv_camp_paixun; the type popup
        // changes the title text.
        View left_right = getLayoutInflater().inflate(R.layout.camp_popright,null,false);
        left_right.setFocusable(true);
        left_right.setFocusableInTouchMode(true);
        // Full screen and focusable, so the popup takes touches and key events ahead of the
        // activity.
        popRight = new PopupWindow(left_right, screenWidth, screenHeight, true);
        popRight.setFocusable(true);
        //点击返回键，pop消失
        left_right.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean isKey = false;
                // Returning true consumes the back key, so it only closes the popup and does not
                // finish the activity.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    popRight.dismiss();
                    isKey = true;
                }
                return  isKey;
            }
        });
        // The root's listener sees touches that no child consumed, such as taps outside the grid,
        // so those close the popup. Returning false leaves normal handling in place.
        left_right.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (popRight != null && popRight.isShowing()) {
                    popRight.dismiss();
                }
                return false;
            }
        });
        gv_camp_paixun= (MyGridView) left_right.findViewById(R.id.gv_camp_paixun);
        // 排序
        right.clear();
        // Four options whose grid positions equal their indexes 0 to 3. The preselection below and
        // the click handler rely on this.
        for (int i = 0; i< 4; i++){
            SortingEntity s = new SortingEntity();
            s.setId(""+i);
            if (i == 0){
                s.setName("好评");
            }
            if (i == 1){
                s.setName("距离");
            }
            if (i == 2){
                s.setName("有约驾");
            }
            if (i == 3){
                s.setName("有红包");
            }
            right.add(s);
        }

        adapterRight=new SortingAdapter(this,right);
        // The highlighted item follows the header text. The starting text and "好评" both fall
        // through to index 0.
        if (tv_type_sorting.getText().toString().trim().equals("有红包")){
            adapterRight.setSelectItem(3);
        } else if (tv_type_sorting.getText().toString().trim().equals("距离")){
            adapterRight.setSelectItem(1);
        } else if (tv_type_sorting.getText().toString().trim().equals("有约驾")){
            adapterRight.setSelectItem(2);
        } else {
            adapterRight.setSelectItem(0);
        }
        gv_camp_paixun.setAdapter(adapterRight);
        // A tap highlights the item and writes its name into the sort header through setHeadText,
        // which reloads from page "0". The popup then closes.
        gv_camp_paixun.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                adapterRight.setSelectItem(position);
                String name=right.get(position).getName();
                setHeadText(3,name,0);
                popRight.dismiss();
            }
        });
    }
    /**
     * Writes text into header idx (1 is city, 2 type, 3 sort), colours it with the highlight
     * colour and reloads from cursor "0", so the list is replaced. Any other idx changes nothing,
     * and image is not read. Being static, it can be called without an activity reference.
     */
    public static void setHeadText(int idx, String text, int image){
        switch (idx){
            case 1:
                tv_type_city.setText(text);
                tv_type_city.setTextColor(Color.parseColor("#ffae00"));
                getCampAllList("0",type,recommend,city);
                break;
            case 2:
                tv_type_type.setText(text);
                tv_type_type.setTextColor(Color.parseColor("#ffae00"));
                getCampAllList("0",type,recommend,city);
                break;
            case 3:
                tv_type_sorting.setText(text);
                tv_type_sorting.setTextColor(Color.parseColor("#ffae00"));
                getCampAllList("0",type,recommend,city);
                break;
        }
    }
    /*************选择类型处理*************/
    private void getPopCenter() {
        // Like getPopRight, this rebuilds the type popup each time it opens.
        if (popMid != null) {
            popMid.dismiss();
        }
        initPopCenter();
    }
    protected void initPopCenter() {
        // Uses the same layout as the sort popup; the title is switched to the type heading below.
        View left_center = getLayoutInflater().inflate(R.layout.camp_popright, null, false);
        left_center.setFocusable(true);
        left_center.setFocusableInTouchMode(true);
        popMid = new PopupWindow(left_center, screenWidth, screenHeight, true);
        popMid.setFocusable(true);
        left_center.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean isKey = false;
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    popMid.dismiss();
                    isKey = true;
                }
                return  isKey;
            }
        });
        left_center.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (popMid != null && popMid.isShowing()) {
                    popMid.dismiss();
                }
                return false;
            }
        });
        gv_camp_paixun = (MyGridView) left_center.findViewById(R.id.gv_camp_paixun);
        tv_camp_paixun = (TextView) left_center.findViewById(R.id.tv_camp_paixun);
        tv_camp_paixun.setText("选择类型");
        //选择类型的初始化
        center.clear();
        // Nine types at positions 0 to 8. Position 0, "全部", reaches getCampAllList as an empty
        // type filter.
        for (int i = 0 ;i<9;i++){
            TypeEntity s = new TypeEntity();
            s.setId(""+i);
            if (i == 0){
                s.setName("全部");
            }
            if (i == 1){
                s.setName("景区");
            }if (i == 2){
                s.setName("森林");
            }if (i == 3){
                s.setName("草原");
            }if (i == 4){
                s.setName("山岳");
            }if (i == 5){
                s.setName("邻水");
            }if (i == 6){
                s.setName("沙漠");
            }if (i == 7){
                s.setName("雪山");
            }if (i == 8){
                s.setName("房车");
            }

            center.add(s);
        }
        centerAdapter = new TypeAdapter(this,center);
        gv_camp_paixun.setAdapter(centerAdapter);
        // Tests the static type extra, not the header. While the screen was opened with "有红包",
        // item 0 is highlighted whatever type the header shows. Otherwise the header text picks
        // the item, and unknown text, such as the starting label, falls through to 0.
        if (type.equals("有红包")){
            centerAdapter.setSelectItem(0);
        } else if (tv_type_type.getText().toString().trim().equals("全部")){
            centerAdapter.setSelectItem(0);
        } else if (tv_type_type.getText().toString().trim().equals("景区")){
            centerAdapter.setSelectItem(1);
        } else if (tv_type_type.getText().toString().trim().equals("森林")){
            centerAdapter.setSelectItem(2);
        }else if (tv_type_type.getText().toString().trim().equals("草原")) {
            centerAdapter.setSelectItem(3);
        }else if (tv_type_type.getText().toString().trim().equals("山岳")){
            centerAdapter.setSelectItem(4);
        }else if (tv_type_type.getText().toString().trim().equals("邻水")){
            centerAdapter.setSelectItem(5);
        }else if (tv_type_type.getText().toString().trim().equals("沙漠")){
            centerAdapter.setSelectItem(6);
        }else if (tv_type_type.getText().toString().trim().equals("雪山")){
            centerAdapter.setSelectItem(7);
        }else if (tv_type_type.getText().toString().trim().equals("房车")){
            centerAdapter.setSelectItem(8);
        } else {
            centerAdapter.setSelectItem(0);
        }

        gv_camp_paixun.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Highlights the choice, writes it into the type header and reloads from the first
                // page, then redraws the grid and closes.
                centerAdapter.setSelectItem(position);
                String name=center.get(position).getName();
                setHeadText(2,name,0);
                centerAdapter.notifyDataSetChanged();
                popMid.dismiss();
            }
        });
    }
    /*************地点筛选*************/
    private void getPopLeft() {
        // The city popup is built once per visit; later calls only dismiss it, and the caller then
        // shows the same instance again, keeping its list and selection.
        if (popLeft != null) {
            popLeft.dismiss();
        } else {
            initPopLeft();
        }
    }

    /**
     * Built once per visit; unlike the other popups, its height is MATCH_PARENT.
     */
    protected void initPopLeft() {
        View view_left = getLayoutInflater().inflate(R.layout.camp_popleft, null, false);
        popLeft = new PopupWindow(view_left, screenWidth, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popLeft.setFocusable(true);
        popLeft.update();
        //点击返回键pop消失
        view_left.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean isKey = false;
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    popLeft.dismiss();
                    isKey = true;
                }
                return  isKey;
            }
        });
        // Touches that no child consumed close this popup, as in the other two.
        view_left.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (popLeft != null && popLeft.isShowing()) {
                    popLeft.dismiss();
                }
                return false;
            }
        });
        lv_left= (ListView) view_left.findViewById(R.id.lv_camp_left);
        // FatherAdapter receives left itself, the list built in intiFatherlist. The back button
        // therefore resets state on these same entry objects.
        fatherAdapter=new FatherAdapter(this,left,0);
        lv_left.setAdapter(fatherAdapter);
    }
    /**
     * Builds the eight regions of left from fuNmae and the city arrays. It also starts a single
     * high-accuracy location request, whose callback adds one entry to the first region, "当前区域".
     * Until that callback runs, the first region has no cities, and a null location adds none.
     */
    private void intiFatherlist() {
        List<TypeEntity> sonlist1=new ArrayList<>();
        List<TypeEntity> sonlist3=new ArrayList<>();
        List<TypeEntity> sonlist4=new ArrayList<>();
        List<TypeEntity> sonlist5=new ArrayList<>();
        List<TypeEntity> sonlist6=new ArrayList<>();
        List<TypeEntity> sonlist7=new ArrayList<>();
        List<TypeEntity> sonlist8=new ArrayList<>();
        List<TypeEntity> sonlist9=new ArrayList<>();
        mLocationClient = new AMapLocationClient(this);
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        option.setOnceLocation(true);//只定位一次
        mLocationClient.setLocationOption(option);
        mLocationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {

                // Error code 0 is a successful fix: the province becomes the entry, or "定位失败" when
                // the province is empty. On any other code, the saved "sp_my_city" value is used
                // instead. Each entry gets id "1" and state "0".
                if (aMapLocation != null) {
                    if (aMapLocation.getErrorCode() == 0) {
                        TypeEntity s1 = new TypeEntity();
                        s1.setId("" + 1);
                        s1.setState("0");
                        if (TextUtils.isEmpty(aMapLocation.getProvince())) {
                            s1.setName("定位失败");
                        } else {
                            s1.setName(aMapLocation.getProvince());
                        }
                        sonlist1.add(s1);
                    }else {
                        TypeEntity s1 = new TypeEntity();
                        s1.setId("" + 1);
                        s1.setState("0");
                        s1.setName((String) SPUtils.get("sp_my_city",""));
                        sonlist1.add(s1);
                    }
                }
            }
        });
        // The request is asynchronous, so the loops below and the rest of onCreate run before the
        // first region gets its entry. Because sonlist1 is the same list object the first region
        // holds, left needs no rebuild for the entry to be included.
        mLocationClient.startLocation();

        // Each city list numbers its entries from "0" within its own region, so ids repeat across
        // regions.
        for (int i=0;i<6;i++){
            TypeEntity s = new TypeEntity();
            s.setId(""+i);
            s.setName(ziNmae3[i]);
            s.setState("0");
            sonlist3.add(s);
        }
        for (int i=0;i<5;i++){
            TypeEntity s = new TypeEntity();
            s.setId(""+i);
            s.setName(ziNmae4[i]);
            s.setState("0");
            sonlist4.add(s);
        }
        for (int i=0;i<5;i++){
            TypeEntity s = new TypeEntity();
            s.setId(""+i);
            s.setState("0");
            s.setName(ziNmae5[i]);
            sonlist5.add(s);
        }
        for (int i=0;i<5;i++){
            TypeEntity s = new TypeEntity();
            s.setId(""+i);
            s.setState("0");
            s.setName(ziNmae6[i]);
            sonlist6.add(s);
        }
        for (int i=0;i<4;i++){
            TypeEntity s = new TypeEntity();
            s.setId(""+i);
            s.setName(ziNmae7[i]);
            s.setState("0");
            sonlist7.add(s);
        }
        for (int i=0;i<7;i++){
            TypeEntity s = new TypeEntity();
            s.setId(""+i);
            s.setState("0");
            s.setName(ziNmae8[i]);
            sonlist8.add(s);
        }
        for (int i=0;i<3;i++){
            TypeEntity s = new TypeEntity();
            s.setId(""+i);
            s.setState("0");
            s.setName(ziNmae9[i]);
            sonlist9.add(s);
        }
        // Index i of fuNmae picks the son list: 0 takes the location list, and 1 to 7 take the
        // lists built from ziNmae3 to ziNmae9 in order. The checks are independent ifs, each
        // matching one index.
        for (int i=0;i<fuNmae.length;i++){
            FatherEntity father=new FatherEntity();
            father.setId(""+i);
            father.setName(fuNmae[i]);
            if (i== 0){
                father.setSonList(sonlist1);
            }
            if (i==1){
                father.setSonList(sonlist3);
            }
            if (i==2){
                father.setSonList(sonlist4);
            }
            if (i==3){
                father.setSonList(sonlist5);
            }
            if (i==4){
                father.setSonList(sonlist6);
            }
            if (i==5){
                father.setSonList(sonlist7);
            }
            if (i==6){
                father.setSonList(sonlist8);
            }
            if (i==7){
                father.setSonList(sonlist9);
            }
            // left is an instance list filled once per onCreate, so regions do not accumulate
            // across visits.
            left.add(father);
        }
    }

}
