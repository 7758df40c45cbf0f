/*
 * Draws a driving route from the device's current position to a destination passed in the intent.
 * initViews reads the "lat" and "lon" extras and starts a single location fix. onLocationChanged
 * uses that fix to start an asynchronous driving route search, and onDriveRouteSearched draws the
 * first returned path and shows its length in kilometres. The activity forwards its lifecycle
 * calls to the MapView and destroys the location client together with itself.
 */
package cn.com.cybetec.yuejia.ui.activity.yingdi;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.cybetec.yuejia.R;
import cn.com.cybetec.yuejia.entity.DriveRouteColorfulOverLay;
import cn.com.cybetec.yuejia.ui.activity.MyBaseActivity;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;

/**
 * 应用内导航：定位一次，显示从当前位置到 "lat"/"lon" 的驾车路线和全程距离
 */
public class GPSNaviActivity extends MyBaseActivity implements AMapLocationListener, RouteSearch.OnRouteSearchListener {
    private RelativeLayout ll_back;
    private TextView toptitle;
    private TextView tv_navi_distance;
    private MapView mapView;
    private AMap aMap;
    private AMapLocationClient mlocationClient;
    /**
     * Set once in initViews and used as the target of the route search.
     */
    private LatLonPoint mEndPoint;// 终点

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gps_navi);
        mapView = (MapView) findViewById(R.id.map);
        // mapView.onCreate runs before initViews, so the map already exists when getMap is called
        // there.
        mapView.onCreate(savedInstanceState);

        initViews();
        initEvents();
    }

    @Override
    protected void initViews() {
        aMap = mapView.getMap();
        ll_back = (RelativeLayout) findViewById(R.id.rl_top_left);
        toptitle = (TextView) findViewById(R.id.tv_top_title);
        tv_navi_distance = (TextView) findViewById(R.id.tv_navi_distance);
        toptitle.setText("导航");

        Intent i = getIntent();
        // parseDouble throws when either extra is missing or not a number, so callers must pass
        // both as decimal strings; "lat" is taken as latitude and "lon" as longitude.
        mEndPoint = new LatLonPoint(Double.parseDouble(i.getStringExtra("lat")),
                Double.parseDouble(i.getStringExtra("lon")));

        mlocationClient = new AMapLocationClient(this);
        // Requests a single fix, so the route search starts once rather than on every position
        // update.
        mlocationClient.setLocationOption(new AMapLocationClientOption().setOnceLocation(true));
        mlocationClient.setLocationListener(this);
        mlocationClient.startLocation();
    }

    @Override
    protected void initEvents() {
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        // The location client is released along with the activity, after the map.
        mlocationClient.onDestroy();
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // Only error code 0 leads to a route search; any other code shows a toast and draws
        // nothing.
        if (amapLocation.getErrorCode() == 0) {
            RouteSearch routeSearch = new RouteSearch(this);
            routeSearch.setRouteSearchListener(this);
            RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
                    new LatLonPoint(amapLocation.getLatitude(), amapLocation.getLongitude()), mEndPoint);
            // The search is asynchronous, and its result comes back through onDriveRouteSearched
            // on this same listener.
            routeSearch.calculateDriveRouteAsyn(new RouteSearch.DriveRouteQuery(
                    fromAndTo, RouteSearch.DRIVING_SINGLE_DEFAULT, null, null, ""));
        } else {
            toastShort("定位失败");
        }
    }

    @Override
    public void onDriveRouteSearched(DriveRouteResult result, int errorCode) {
        // A route is drawn only for error code 1000 with at least one path; a null result or an
        // empty path list shows a toast instead.
        if (errorCode == 1000 && result != null && result.getPaths() != null && result.getPaths().size() > 0) {
            // Only the first path is drawn, even when the result holds several.
            DrivePath drivePath = result.getPaths().get(0);
            DriveRouteColorfulOverLay drivingRouteOverlay = new DriveRouteColorfulOverLay(
                    aMap, drivePath, result.getStartPos(), result.getTargetPos(), null);
            drivingRouteOverlay.addToMap();
            drivingRouteOverlay.zoomToSpan();
            // Divides the distance in metres by 1000 and rounds to one decimal place, so a
            // 12345-metre path shows as 全程 12.3 公里.
            tv_navi_distance.setText(String.format("全程 %.1f 公里", drivePath.getDistance() / 1000));
        } else {
            toastShort("无结果");
        }
    }

    @Override
    public void onBusRouteSearched(BusRouteResult busRouteResult, int errorCode) {

    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int errorCode) {

    }
}
