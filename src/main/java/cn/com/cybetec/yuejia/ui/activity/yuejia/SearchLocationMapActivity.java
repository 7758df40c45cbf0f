/*
 * Lets the user look up a place by keyword and hand the picked place back. Each text change runs
 * an asynchronous AMap POI keyword search limited to cityName, and onPoiSearched shows the results
 * in the list. A low-power location request started in initViews updates cityName in
 * onLocationChanged, so searches that run before the first successful fix use the default city.
 * poiItems is shared by onPoiSearched, which replaces it, and the item click handler, which reads
 * it by list position. Tapping a result writes its coordinates, name and a city code into static
 * fields of LaunchActivity, sets result code 1 and closes the screen.
 */
package cn.com.cybetec.yuejia.ui.activity.yuejia;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.cybetec.yuejia.R;
import cn.com.cybetec.yuejia.db.DBManager;
import cn.com.cybetec.yuejia.ui.activity.MyBaseActivity;
import cn.com.cybetec.yuejia.ui.adapter.PoiAdapter;
import cn.com.cybetec.yuejia.widget.MyEditText;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;

import java.util.ArrayList;
import java.util.List;

public class SearchLocationMapActivity extends MyBaseActivity implements PoiSearch.OnPoiSearchListener, AMapLocationListener {

    private RelativeLayout ll_back;
    private ImageView imgBack;
    private TextView toptitle;

    private ListView lv_location;
    private DBManager dbManager;
    private MyEditText et_sou;
    //声明AMapLocationClient类对象
    private AMapLocationClient locationClient = null;

    //声明AMapLocationClientOption对象
    private AMapLocationClientOption locationOption = null;

    private PoiAdapter myAdapter;
    /**
     * Items currently shown; the click handler indexes this list by row position, so it must be
     * the same list the adapter was built from.
     */
    private List<PoiItem> poiItems = new ArrayList<>();
    /**
     * Search area for every query; it starts as 上海市 and is overwritten only by a location fix
     * whose error code is 0.
     */
    private String cityName = "上海市";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_location_map);

        initViews();
        initEvents();
    }

    @Override
    protected void initViews() {
        dbManager = new DBManager(this);
        ll_back = (RelativeLayout) findViewById(R.id.rl_top_left);
        imgBack = (ImageView) findViewById(R.id.iv_top_left);
        toptitle = (TextView) findViewById(R.id.tv_top_title);
        toptitle.setText("搜索位置");

        lv_location = (ListView) findViewById(R.id.lv_location);
        et_sou = (MyEditText) findViewById(R.id.et_sou);

        et_sou.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Every edit starts a new asynchronous search, so fast typing can leave several
                // requests in flight; whichever response arrives last decides the list.
                sou();
            }
        });


        //初始化定位
        locationClient = new AMapLocationClient(getApplicationContext());
        //初始化AMapLocationClientOption对象
        locationOption = new AMapLocationClientOption();
        //设置定位模式为低功耗模式
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
        //设置定位监听
        locationClient.setLocationListener(this);

        //启动定位
        locationClient.startLocation();
    }

    @Override
    protected void initEvents() {
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        lv_location.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i maps straight to poiItems because onPoiSearched builds the adapter
                // from this same list.
                PoiItem poiItem = poiItems.get(i);
                // Coordinates are stored as strings by appending "", so a longitude of 121.47
                // becomes "121.47".
                LaunchActivity.lon = poiItem.getLatLonPoint().getLongitude() + "";
                LaunchActivity.lat = poiItem.getLatLonPoint().getLatitude() + "";
                // Display name is the title and snippet joined by one space.
                LaunchActivity.name = poiItem.getTitle() + " " + poiItem.getSnippet();

                String city = poiItem.getCityName();
                // The loop keeps the id of the last matching row; if the cursor is null or has no
                // rows, cityCode keeps its earlier value.
                Cursor cursor = dbManager.fetchfId(city);
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        LaunchActivity.cityCode = cursor.getString(cursor.getColumnIndex("id"));
                    }
                    cursor.close();
                }

                Intent intent = new Intent();
                // The intent carries no extras; the choice travels only through the LaunchActivity
                // fields set above.
                SearchLocationMapActivity.this.setResult(1, intent);
                SearchLocationMapActivity.this.finishActivity(SelectLocationMapActivity.class);
                SearchLocationMapActivity.this.finish();
            }
        });
    }

    /**
     * Builds a keyword query with an empty type, restricted to cityName, asking for page 0 with up
     * to 30 items, and the result arrives later in onPoiSearched.
     */
    private void sou() {
        String keyword = et_sou.getText().toString().trim();
        PoiSearch.Query query = new PoiSearch.Query(keyword, "", cityName);//第一个参数表示搜索字符串，第二个参数表示POI搜索类型，第三个参数表示POI搜索区域（空字符串代表全国）
        query.setPageSize(30);// 设置每页最多返回多少条poiitem
        query.setPageNum(0);//设置查询页码
        PoiSearch poiSearch = new PoiSearch(this, query);
        poiSearch.setOnPoiSearchListener(this);
        poiSearch.searchPOIAsyn();
    }

    @Override
    public void onPoiSearched(PoiResult poiResult, int i) {
        // Results are applied only when the code is 1000 and the result carries its query;
        // otherwise the list on screen is left as it was.
        if (i == 1000) {
            if (poiResult != null && poiResult.getQuery() != null) {// 搜索poi的结果
                poiItems.clear();
                // The field is pointed at the result's own list, and a new adapter is made for it,
                // so the click handler and the adapter go on reading the same object.
                poiItems = poiResult.getPois();
                myAdapter = new PoiAdapter(this, poiItems);
                lv_location.setAdapter(myAdapter);
            }
        }
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {

    }

    @Override
    protected void onDestroy() {
        // Releases the location client created in initViews.
        super.onDestroy();
        //销毁定位
        locationClient.onDestroy();
    }

    /**
     * 定位回调函数
     */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // A null fix or a nonzero error code leaves cityName unchanged, so later searches keep the
        // last good city or the default.
        if (amapLocation != null) {
            if (amapLocation.getErrorCode() == 0) {
                //可在其中解析amapLocation获取相应内容。
                cityName = amapLocation.getCity();
                String citycode = amapLocation.getCityCode();
            } else {
                //定位失败
                String s = "定位失败," + amapLocation.getErrorCode() + ": " + amapLocation.getErrorInfo();
            }
        }
    }
}
