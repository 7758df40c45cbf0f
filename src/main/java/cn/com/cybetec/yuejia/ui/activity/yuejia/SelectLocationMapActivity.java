/*
 * Lets the user pick a gathering place, defaulting to the device's current position from a single
 * location fix. The fix sets the name, coordinates and city and moves the map there. The OK button
 * returns them as "name", "lat", "lon" and "city" with RESULT_OK. The MapView's lifecycle is
 * forwarded from the activity's onCreate, onResume, onPause, onSaveInstanceState and onDestroy.
 */
package cn.com.cybetec.yuejia.ui.activity.yuejia;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.cybetec.yuejia.R;
import cn.com.cybetec.yuejia.ui.activity.MyBaseActivity;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;

/**
 * 地图选集结点：默认当前位置，或去搜索（SearchLocationMapActivity 直接写回 LaunchActivity 并关闭本页）
 */
public class SelectLocationMapActivity extends MyBaseActivity implements View.OnClickListener, AMapLocationListener {
    private RelativeLayout ll_back;
    private TextView toptitle, tv_slm_search, tv_slm_name;
    private MapView mv_slm_map;
    private Button btn_slm_ok;
    private AMapLocationClient locationClient;
    /**
     * These stay null until a successful fix, and the OK check relies on that.
     */
    private String name, lat, lon, city;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addActivity(this);
        setContentView(R.layout.activity_select_location_map);
        initViews();
        // Runs after initViews because the MapView is looked up there.
        mv_slm_map.onCreate(savedInstanceState);
        initEvents();
    }

    @Override
    protected void initViews() {
        ll_back = (RelativeLayout) findViewById(R.id.rl_top_left);
        toptitle = (TextView) findViewById(R.id.tv_top_title);
        toptitle.setText("集结地点");
        tv_slm_search = (TextView) findViewById(R.id.tv_slm_search);
        tv_slm_name = (TextView) findViewById(R.id.tv_slm_name);
        mv_slm_map = (MapView) findViewById(R.id.mv_slm_map);
        btn_slm_ok = (Button) findViewById(R.id.btn_slm_ok);

        locationClient = new AMapLocationClient(getApplicationContext());
        AMapLocationClientOption locationOption = new AMapLocationClientOption();
        // Asks for one fix only, so the listener is called once rather than continuously.
        locationOption.setOnceLocation(true);
        locationClient.setLocationOption(locationOption);
        locationClient.setLocationListener(this);
        locationClient.startLocation();
    }

    @Override
    protected void initEvents() {
        ll_back.setOnClickListener(this);
        tv_slm_search.setOnClickListener(this);
        btn_slm_ok.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_top_left:
                finishActivity(this);
                break;
            case R.id.tv_slm_search:
                // Opened without expecting a result.
                startActivity(SearchLocationMapActivity.class);
                break;
            case R.id.btn_slm_ok:
                // Without a fix the name is still empty, so the user is asked to choose a place.
                if (TextUtils.isEmpty(name)) {
                    toastShort("请选择集结地点");
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("name", name);
                    intent.putExtra("lat", lat);
                    intent.putExtra("lon", lon);
                    intent.putExtra("city", city);
                    setResult(RESULT_OK, intent);
                    finishActivity(this);
                }
                break;
        }
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // A non-zero error code keeps the previous values, so OK still reports no choice if no fix
        // has succeeded.
        if (aMapLocation.getErrorCode() != 0) {
            toastShort("定位失败");
            return;
        }
        // Uses the POI name, and falls back to the full address when the name is empty.
        name = TextUtils.isEmpty(aMapLocation.getPoiName()) ? aMapLocation.getAddress() : aMapLocation.getPoiName();
        // Coordinates are stored as strings because they are returned as string extras.
        lat = aMapLocation.getLatitude() + "";
        lon = aMapLocation.getLongitude() + "";
        city = aMapLocation.getCity();
        tv_slm_name.setText(name);
        mv_slm_map.getMap().moveCamera(CameraUpdateFactory.changeLatLng(
                new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude())));
    }

    @Override
    protected void onResume() {
        super.onResume();
        mv_slm_map.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mv_slm_map.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mv_slm_map.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mv_slm_map.onDestroy();
        // Releases the location client after the map view.
        locationClient.onDestroy();
    }
}
