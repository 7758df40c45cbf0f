/*
 * Shows a paged, filterable list of driving trips fetched from the server, with swipe-to-refresh
 * and scroll-to-load-more. The city, initiator and sorting pickers in the header bar each set a
 * filter field (citycode, tag, type) and then reload page one through getData("0"). Later pages
 * are requested with the id of the last item received so far. A one-shot location fix fills lat
 * and lon in the background, and a request carries them only once they have arrived. Each response
 * replaces or extends myList and switches the footer between its more and no-more states. A
 * failure shows the full-screen retry layout when no page has loaded yet, and a toast otherwise.
 */
package cn.com.cybetec.yuejia.ui.activity.yuejia;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.cybetec.yuejia.R;
import cn.com.cybetec.yuejia.constant.CommonConstant;
import cn.com.cybetec.yuejia.db.DBManager;
import cn.com.cybetec.yuejia.entity.SelfDrivingEntity;
import cn.com.cybetec.yuejia.entity.TypeEntity;
import cn.com.cybetec.yuejia.ui.activity.CityPickerActivity;
import cn.com.cybetec.yuejia.ui.activity.MyBaseActivity;
import cn.com.cybetec.yuejia.ui.adapter.MoreSelfDriverAdapter;
import cn.com.cybetec.yuejia.utils.HttpUtils;
import cn.com.cybetec.yuejia.utils.SPUtils;
import cn.com.cybetec.yuejia.utils.ScreenUtils;
import cn.com.cybetec.yuejia.widget.SelectPopupWindow;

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
 * 更多约驾activity
 */
public class MoreAboutDrivingActivity extends MyBaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, AMapLocationListener {

    private Context context;
    //topview
    private RelativeLayout rl_right, rl_back;
    private ImageView iv_right;
    private TextView toptitle;
    //列表数据
    private List<SelfDrivingEntity> myList = new ArrayList<>();
    //listview的下拉刷新
    private SwipeRefreshLayout srl_camp;
    private RecyclerView rlv_cp_list;
    private GridLayoutManager mLayoutManager;
    private MoreSelfDriverAdapter myAdapter;
    /**
     * Paging cursor sent as the id parameter. "0" asks for the first page, and after each
     * non-empty page it becomes the id of that page's last item. netState and jiazaiState also
     * test it to tell a first load from a load-more.
     */
    private String id = "0";
    //加载更多的布局
    private LinearLayout ll_progress_yes,ll_progress_no;
    /**
     * Set false when a page comes back shorter than CommonConstant.PAGE_SIZE, which stops the
     * scroll listener from asking for more pages until a full page arrives again.
     */
    private boolean isLoad = true;
    //加载数据失败的布局
    private ImageView not_wifi;
    private TextView tv_wifi;
    private Button btn_wifi;
    private View ProgressBar;
    private View not_data_wifi;
    //定位相关的属性
    private AMapLocationClient locationClient = null;
    private AMapLocationClientOption locationOption = null;
    private String lat,lon;
    //顶部的选择布局
    private View ll_more_self_driving_type;
    private TextView tv_type_city,tv_type_type,tv_type_sorting;
    private LinearLayout ll_type_city,ll_type_person,ll_type_sorting;

    //数据库
    private DBManager dbManager;
    //选择器
    private SelectPopupWindow myPopupWindow;
    //排序的数据源
    private List<TypeEntity> orderList = new ArrayList<>();
    //人群的数据源
    private List<TypeEntity> personList = new ArrayList<>();
    //公共集合
    private List<TypeEntity> list = new ArrayList<>();
    //顶部数据
    private int type = 1;
    private String citycode = "",cityName = "";
    /**
     * Crowd filter sent as the tag parameter. An empty value means no filter and leaves the
     * parameter out of the request.
     */
    private String tag = "";
    /**
     * Indices of the selected entries in orderList and personList. They are passed to the popups
     * as the preselected item and compared with the clicked position, so picking the same entry
     * again does not reload.
     */
    private int orderid = 0,personid = 0;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_moreaboutdriving);
        initViews();
        initEvents();
        // If the location callback has not run yet, this first request goes out without lat and
        // lon.
        getData(id);

    }

    @Override
    protected void initViews() {
        dbManager = new DBManager(this);
        context = this;
        //得到定位信息以及实例化定位类
        locationClient = new AMapLocationClient(getApplicationContext());
        locationOption = new AMapLocationClientOption();
        // 设置单次定位、低功耗模式
        locationOption.setOnceLocation(true);
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
        // 设置定位监听
        locationClient.setLocationListener(this);
        //设置定位参数
        locationClient.setLocationOption(locationOption);
        // 开始定位
        locationClient.startLocation();

        rl_right = (RelativeLayout) findViewById(R.id.rl_top_right);
        rl_right.setVisibility(View.VISIBLE);

        iv_right = (ImageView)findViewById(R.id.iv_top_right);
        iv_right.setVisibility(View.VISIBLE);
        iv_right.setImageResource(R.mipmap.query);

        rl_back = (RelativeLayout) findViewById(R.id.rl_top_left);

        ll_type_city = (LinearLayout) findViewById(R.id.ll_type_city);
        ll_type_person = (LinearLayout) findViewById(R.id.ll_type_person);
        ll_type_sorting = (LinearLayout) findViewById(R.id.ll_type_sorting);


        toptitle = (TextView) findViewById(R.id.tv_top_title);
        toptitle.setText(R.string.aboutdriving_activity);

        srl_camp=(SwipeRefreshLayout)findViewById(R.id.srl_camp);
        srl_camp.setColorSchemeResources(R.color.C1,
                R.color.C1);
        srl_camp.setOnRefreshListener(this);

        rlv_cp_list=(RecyclerView)findViewById(R.id.rlv_cp_list);
        // 构造器的第2个参数指定1列。
        mLayoutManager =  new GridLayoutManager(this, 1);
        rlv_cp_list.setLayoutManager(mLayoutManager);

        rlv_cp_list.setItemAnimator(new DefaultItemAnimator());

        // Footer row for the list: ll_progress_yes shows while more pages may exist, and
        // ll_progress_no shows once a short page has arrived.
        View mFootView = LayoutInflater.from(this).inflate(R.layout.progressbar_item, null, false);
        ll_progress_yes = (LinearLayout) mFootView.findViewById(R.id.ll_progress_yes);
        ll_progress_no = (LinearLayout) mFootView.findViewById(R.id.ll_progress_no);

        int screenWidth = ScreenUtils.getScreenWidth(context);

        // getData changes myList in place and then notifies this adapter.
        myAdapter = new MoreSelfDriverAdapter(this, myList, null, mFootView,screenWidth);
        rlv_cp_list.setAdapter(myAdapter);

        ll_more_self_driving_type = findViewById(R.id.ll_more_self_driving_type);

        tv_type_city = (TextView) findViewById(R.id.tv_type_city);
        tv_type_type = (TextView) findViewById(R.id.tv_type_type);
        tv_type_sorting = (TextView) findViewById(R.id.tv_type_sorting);

        not_wifi = (ImageView) findViewById(R.id.not_wifi);
        tv_wifi = (TextView) findViewById(R.id.tv_wifi);
        btn_wifi = (Button) findViewById(R.id.btn_wifi);
        ProgressBar = findViewById(R.id.ProgressBar);
        not_data_wifi = findViewById(R.id.not_data_wifi);

        String[] orderName = getResources().getStringArray(R.array.driving_order);
        String[] orderId = getResources().getStringArray(R.array.driving_orderid);
        String[] personName = getResources().getStringArray(R.array.driving_person);

        // Names and ids come from two parallel string arrays matched by index, so driving_orderid
        // needs at least as many entries as driving_order. Each id is later parsed with
        // Integer.parseInt into the sort type.
        for (int i = 0; i < orderName.length; i++)
        {
            TypeEntity typeEntity = new TypeEntity();
            typeEntity.setName(orderName[i]);
            typeEntity.setId(orderId[i]);
            typeEntity.setState("0");
            orderList.add(typeEntity);
        }

        for (int i = 0; i < personName.length; i++) {
            TypeEntity typeEntity = new TypeEntity();
            typeEntity.setName(personName[i]);
            // Person ids are the index as a string, so a popup position equals both the entry's id
            // and personid.
            typeEntity.setId(i + "");
            typeEntity.setState("0");
            personList.add(typeEntity);
        }
    }

    @Override
    protected void initEvents() {
        rl_back.setOnClickListener(this);
        ll_type_city.setOnClickListener(this);
        ll_type_person.setOnClickListener(this);
        ll_type_sorting.setOnClickListener(this);
        btn_wifi.setOnClickListener(this);
        rl_right.setOnClickListener(this);
        //Item的点击事件
        myAdapter.setOnItemClickListener(new MoreSelfDriverAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                startActivity(new Intent(MoreAboutDrivingActivity.this, EventDetailsActivity.class).
                        putExtra("id", myList.get(position).getId()));
            }
        });

        // Load-more is triggered by scrolling and reuses the current id cursor, so it fetches the
        // page after the last item shown.
        rlv_cp_list.addOnScrollListener(new RecycleViewScrollListener(mLayoutManager) {
            @Override
            public void onLoadMore() {
                if (isLoad) {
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
            case R.id.rl_top_right:
                startActivity(new Intent(this,SerchSelfDriverListActivity.class));
                break;
            case R.id.ll_type_city:
                Intent intent = new Intent(this, CityPickerActivity.class);
                // Request code 1 is matched in onActivityResult to read the picked city.
                startActivityForResult(intent, 1);
                break;
            //人群
            case R.id.ll_type_person:
                list.clear();
                list.addAll(personList);
                myPopupWindow = new SelectPopupWindow(this, list, "发起人",personid);
                myPopupWindow.showPopupWindow(ll_more_self_driving_type);
                myPopupWindow.setOnItemClickListener(new SelectPopupWindow.OnRecyclerViewItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        //和上一次点击的id不一样时加载
                        if (position!=personid) {
                            personid = position;
                            TypeEntity typeEntity = personList.get(position);
                            String mTag = typeEntity.getName();
                            // The 不限 entry clears the tag so the request drops the filter; any
                            // other name is sent as the tag. The label shows the chosen name in
                            // both cases.
                            if (mTag.equals("不限"))
                                tag = "";
                            else tag = mTag;
                            tv_type_type.setText(mTag);
                            // Passing "0" reloads from the first page, and the success handler
                            // clears myList because tid is "0".
                            getData("0");
                        }
                    }
                });
                break;
            case R.id.ll_type_sorting:
                list.clear();
                list.addAll(orderList);
                myPopupWindow = new SelectPopupWindow(this, list, "排序",orderid);
                myPopupWindow.showPopupWindow(ll_more_self_driving_type);
                myPopupWindow.setOnItemClickListener(new SelectPopupWindow.OnRecyclerViewItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        //和上一次点击的id不一样时加载
                        if (position!=orderid) {
                            orderid = position;
                            TypeEntity typeEntity = orderList.get(position);
                            String mTag = typeEntity.getName();
                            // Choosing 适合我 also resets the city and crowd filters and their
                            // labels, so this sort runs without them. personid goes back to 0, the
                            // first person entry.
                            if (mTag.equals("适合我")){
                                citycode = "";
                                cityName = "出发地";
                                tag = "";
                                personid = 0;
                                tv_type_city.setText(cityName);
                                tv_type_type.setText(personList.get(personid).getName());
                            }
                            // type feeds getData: 5 sends recommend=1, and any other value is sent
                            // as order. Example: an id of "3" gives order=3.
                            type = Integer.parseInt(typeEntity.getId());
                            tv_type_sorting.setText(mTag);
                            getData("0");
                        }
                    }
                });
                break;
            case R.id.btn_wifi:
                // Retry hides the error layout, shows the spinner and reloads page one.
                not_data_wifi.setVisibility(View.GONE);
                ProgressBar.setVisibility(View.VISIBLE);
                getData("0");
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // With no result Intent, the filters stay as they were and no reload happens.
        if (data != null)
            switch (requestCode) {
                case 1:
                    cityName = data.getStringExtra("picked_city");
                    tv_type_city.setText(cityName);
                    // Looks up the city code by name. If several rows match, the last one wins. If
                    // none match, citycode keeps its previous value while the label already shows
                    // the new name.
                    Cursor c = dbManager.fetchfId(cityName);
                    if (c != null) {
                        while(c.moveToNext()) {
                            citycode = c.getString(c.getColumnIndex("id"));
                        }
                        c.close();
                    }
                    getData("0");
                    break;
                default:
                    break;
            }
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh always restarts from the first page.
        getData("0");
    }



    /**
     * tid is the cursor for this request: "0" replaces the list with page one, and any other value
     * appends the next page. Without a connection no request is made, so the refresh spinner is
     * stopped here instead of in onFinish.
     */
    protected void getData(final String tid) {
        //没有网络
        if (!isConnectNet()) {
            netState();
            srl_camp.setRefreshing(false);
            return;
        }
        //有网络提交请求
        Map<String, String> map = new HashMap<>();
        // An empty stored user id leaves userId out of the request.
        String userid = (String) SPUtils.get("sp_user_id", "");
        if (!TextUtils.isEmpty(userid))
            map.put("userId", userid);
        // type 5 asks for recommendations instead of a sort order. The same type is also passed to
        // the parser below.
        if (type==5){
            map.put("recommend", "1");
        }else
            map.put("order", "" + type);
        if (!TextUtils.isEmpty(lon))
            map.put("lon", lon);
        if (!TextUtils.isEmpty(lat))
            map.put("lat", lat);
        if (!TextUtils.isEmpty(citycode))
            map.put("city", citycode);
        if (!TextUtils.isEmpty(tag))
            map.put("tag", tag);
        map.put("id", tid);
        map.put("pageSize", CommonConstant.PAGE_SIZE);

        Log.i("Main1","更多约驾列表"+map.toString());

        HttpUtils.httpPost("http://travel-api.example/drive-travel/api/driving/drivingList.json", map, new JsonHttpResponseHandler() {
            String error = "数据加载失败！";

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Log.i("Main1","更多约驾列表:"+response.toString());
                // A null array is treated as a failed load.
                JSONArray jsonArray = HttpUtils.getJsonArray(context, response, error);
                if (jsonArray != null) {
                    SelfDrivingEntity entity = new SelfDrivingEntity();
                    // Parsing depends on type too, and a null list is also handled as a failed
                    // load.
                    List<SelfDrivingEntity> list = entity.getArray(jsonArray, type);
                    if (list==null){
                        jiazaiState();
                    }else {
                        ProgressBar.setVisibility(View.GONE);
                        not_data_wifi.setVisibility(View.GONE);
                        // tid, not the id field, decides whether this response replaces or extends
                        // the list.
                        if (tid.equals("0"))
                            myList.clear();
                        //取出id
                        if (list.size() != 0)
                            id = list.get(list.size() - 1).getId();

                        // Example: with PAGE_SIZE "10", a page of 7 items shows ll_progress_no and
                        // sets isLoad false, while 10 items keep load-more on. An empty page also
                        // counts as short and leaves id unchanged.
                        if (list.size() < Integer.parseInt(CommonConstant.PAGE_SIZE)) {
                            ll_progress_yes.setVisibility(View.GONE);
                            ll_progress_no.setVisibility(View.VISIBLE);
                            isLoad = false;
                        }
                        else {
                            isLoad = true;
                            ll_progress_yes.setVisibility(View.VISIBLE);
                            ll_progress_no.setVisibility(View.GONE);
                        }
                        myList.addAll(list);
                        myAdapter.notifyDataSetChanged();
                    }
                } else
                    jiazaiState();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Runs after both success and failure, so the pull-to-refresh spinner stops either
                // way.
                srl_camp.setRefreshing(false);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                // All three failure overloads call jiazaiState, covering plain-text, JSON object
                // and JSON array error bodies.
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
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Stores the coordinates as strings for later requests. It does not trigger a reload, so
        // the fix only affects requests made after it arrives.
        if (aMapLocation != null) {
                lon="" + aMapLocation.getLongitude();
                lat="" + aMapLocation.getLatitude();
        }
    }

    //判断无网络连接的状态,首次界面的网络加载
    private void  netState(){
        // Only a failed first load shows the full-screen no-network layout. When a page is already
        // on screen, nothing changes.
        if (id.equals("0")) {
            not_data_wifi.setVisibility(View.VISIBLE);
            ProgressBar.setVisibility(View.GONE);
        }
    }

    //判断加载数据是否失败的状态
    private void jiazaiState(){
        //如果是第一次加载数据失败
        if (id.equals("0")) {
            // A first-load failure switches the error layout to the load-failed image and text.
            // Later failures keep the list and only show a toast.
            String tips = getResources().getString(R.string.jiazaishibai);
            ProgressBar.setVisibility(View.GONE);
            not_data_wifi.setVisibility(View.VISIBLE);
            not_wifi.setBackgroundResource(R.mipmap.jiazaishibai);
            tv_wifi.setText(tips);
        }
        //如果是加载更多加载数据失败
        else
            toastShort("加载数据失败");
    }
}
