/*
 * Shows a destination on an AMap map, locates the device once, plans a driving route from there to
 * the destination and lets the user hand off to an external map app. The destination comes from
 * the "lat"/"lon" string extras in initViews. setUpMap registers the activity as the map's
 * LocationSource, so the map calls activate, which starts a one-shot location client. Its callback
 * onLocationChanged stores the start point and calls searchRouteResult, and the asynchronous
 * answer reaches onDriveRouteSearched, which draws the first path. The "导航" text opens a chooser
 * built from mapList, or starts GPSNaviActivity with the destination when mapList is empty.
 */
package cn.com.cybetec.yuejia.ui.activity.yingdi;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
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
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.CoordinateConverter;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LookLocationMapActivity extends MyBaseActivity implements
		LocationSource, AMapLocationListener, RouteSearch.OnRouteSearchListener {
	private ImageView imgBack;
	private TextView toptitle;
	private TextView tv_top_right;// 最上面右侧的字
	private RelativeLayout ll_back;
	private RelativeLayout rlcancel;
	private ImageView ivcancel;
	private MapView mapView;
	private AMap aMap;
	private OnLocationChangedListener mListener;
	private AMapLocationClient mlocationClient;
	private AMapLocationClientOption mLocationOption;
	private RouteSearch mRouteSearch;
	private DriveRouteResult mDriveRouteResult;
	private LatLonPoint mStartPoint;// 起点，
	private LatLonPoint mEndPoint;// 终点，

	private CoordinateConverter converter;
	/**
	 * Start coordinates stay 0 until a successful fix in onLocationChanged; the chooser's URIs
	 * read all four values as they are at click time.
	 */
	private double endLat = 0, endLon = 0, startLat = 0, startLon = 0;
	/**
	 * Each entry has "type" ("1", "2" or "3"), which selects the URI format in showListDialog, and
	 * "name", the label shown; dialog index i maps directly to mapList.get(i).
	 */
	private ArrayList<HashMap> mapList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_look_location_map);
		Log.i("Main1", "-----" + System.currentTimeMillis());
		mapView = (MapView) findViewById(R.id.map);
		mapView.onCreate(savedInstanceState);

		initViews();
		initEvents();
	}

	@Override
	protected void initViews() {
		// The map is fetched and configured only once, even if initViews runs again.
		if (aMap == null) {
			aMap = mapView.getMap();
			setUpMap();
		}

		Intent i = getIntent();
		String lat = i.getStringExtra("lat");
		String lon = i.getStringExtra("lon");

		// Missing extras leave the destination at 0,0; non-empty text that is not a number makes
		// Double.parseDouble throw NumberFormatException.
		if (TextUtils.isEmpty(lat) || TextUtils.isEmpty(lon)) {
			toastShort("没有获取到经纬度");
			endLat = 0;
			endLon = 0;
		} else {
			endLat = Double.parseDouble(lat);
			endLon = Double.parseDouble(lon);
		}
		// mEndPoint is always non-null after this line, unlike mStartPoint, which waits for a
		// location fix.
		mEndPoint = new LatLonPoint(endLat, endLon);

		ll_back = (RelativeLayout) findViewById(R.id.rl_top_left);
		rlcancel = (RelativeLayout) findViewById(R.id.rl_top_right);
		rlcancel.setVisibility(View.VISIBLE);
		tv_top_right = (TextView) findViewById(R.id.tv_top_right);
		imgBack = (ImageView) findViewById(R.id.iv_top_left);
		toptitle = (TextView) findViewById(R.id.tv_top_title);
		toptitle.setText("查看位置");
		tv_top_right.setText("导航");

		// Only the type "2" branch of the chooser uses this converter.
		converter = new CoordinateConverter(LookLocationMapActivity.this);

		String gaode = "com.autonavi.minimap", baidu = "com.baidu.BaiduMap", tengxun = "com.tencent.map";

		// Order of the checks below is the order of the chooser's items.
		mapList = new ArrayList<>();
		boolean gaoFlag = isInstalled(gaode);
		if (gaoFlag) {
			HashMap<String, String> gaoMap = new HashMap<>();
			gaoMap.put("type", "1");
			gaoMap.put("name", "高德地图");
			mapList.add(gaoMap);
		}

		boolean baiFlag = isInstalled(baidu);
		if (baiFlag) {
			HashMap<String, String> baiMap = new HashMap<>();
			baiMap.put("type", "2");
			baiMap.put("name", "百度地图");
			mapList.add(baiMap);
		}

		boolean tengFlag = isInstalled(tengxun);
		if (tengFlag) {
			HashMap<String, String> tengMap = new HashMap<>();
			tengMap.put("type", "3");
			tengMap.put("name", "腾讯地图");
			mapList.add(tengMap);
		}

	}

	@Override
	protected void initEvents() {
		ll_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		rlcancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});

		tv_top_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// With no supported app installed, navigation falls back to the in-app
				// GPSNaviActivity, passing the destination as strings, e.g. 30.5 becomes "30.5".
				if (mapList.size() > 0) {
					showListDialog();
				} else {
					startActivity(new Intent(LookLocationMapActivity.this, GPSNaviActivity.class)
							.putExtra("lat", endLat + "").putExtra("lon", endLon + ""));
				}
			}
		});
	}

	/**
	 * 设置一些amap的属性
	 */
	private void setUpMap() {
		// With the location layer enabled, the map calls activate on this activity, which starts
		// the location client.
		aMap.setLocationSource(this);// 设置定位监听
		aMap.getUiSettings().setMyLocationButtonEnabled(true);// 设置默认定位按钮是否显示
		aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
		aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);

		// Initial zoom only; a successful route search later replaces it through zoomToSpan.
		aMap.moveCamera(CameraUpdateFactory.zoomTo(12));

	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onResume() {
		super.onResume();

		mapView.onResume();
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onPause() {
		super.onPause();

		mapView.onPause();
		// deactivate destroys and nulls the client, so the next activate call from the map builds
		// a fresh one-shot client and locates again.
		deactivate();
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		mapView.onSaveInstanceState(outState);
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onDestroy() {

		super.onDestroy();
		mapView.onDestroy();
		// The client may already be null here because onPause ran deactivate.
		if (null != mlocationClient) {
			mlocationClient.onDestroy();
		}
	}

	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		// mListener is null after deactivate, so a fix delivered after pausing is ignored.
		if (mListener != null && amapLocation != null) {
			// An error code of 0 is the success case; only then are the start coordinates updated.
			if (amapLocation != null && amapLocation.getErrorCode() == 0) {
				String city = amapLocation.getCity();
				String cityCode = amapLocation.getCityCode();
				startLat = amapLocation.getLatitude();
				// 获取经度
				startLon = amapLocation.getLongitude();
				String address = amapLocation.getAddress();
				String aoiName = amapLocation.getPoiName();// 详细位置

				Log.i("Main1", "2222-----" + System.currentTimeMillis());
				mStartPoint = new LatLonPoint(startLat, startLon);
				// Each accepted fix creates a new RouteSearch; with once-location set, a client
				// delivers one fix.
				mRouteSearch = new RouteSearch(this);
				mRouteSearch.setRouteSearchListener(this);
				searchRouteResult();

			} else {
				String errText = "定位失败," + amapLocation.getErrorCode() + ": "
						+ amapLocation.getErrorInfo();
			}
		}
	}

	/**
	 * 激活定位
	 */
	@Override
	public void activate(OnLocationChangedListener listener) {
		mListener = listener;
		// A new client is built only when none exists; a repeated call with a live client just
		// replaces the listener.
		if (mlocationClient == null) {
			mlocationClient = new AMapLocationClient(this);
			mLocationOption = new AMapLocationClientOption();
			// 只定位一次
			mLocationOption.setOnceLocation(true);
			// 设置定位监听
			mlocationClient.setLocationListener(this);
			// 设置为低功耗定位模式
			mLocationOption
					.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
			// 设置定位参数
			mlocationClient.setLocationOption(mLocationOption);
			// 启动定位
			mlocationClient.startLocation();

		}
	}

	/**
	 * 停止定位
	 */
	@Override
	public void deactivate() {
		mListener = null;
		if (mlocationClient != null) {
			mlocationClient.stopLocation();
			mlocationClient.onDestroy();
		}
		mlocationClient = null;
	}

	/** 验证是否安装了指定包名的应用 */
	public boolean isInstalled(String packageName) {
		PackageManager packageManager = getPackageManager();
		// Scans every installed package and returns true on the first exact package-name match; a
		// null list gives false.
		List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);
		if (packageInfos != null) {
			for (int i = 0; i < packageInfos.size(); i++) {
				String pkName = packageInfos.get(i).packageName;
				packageInfos.get(i).applicationInfo
						.loadIcon(packageManager);
				if (pkName.equals(packageName))
					return true;
			}
		}
		return false;
	}

	/** 设置一个dialog弹出功能列表* */
	public void showListDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this,
				android.app.AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
		builder.setTitle("选择地图:");

		// Labels array is index-aligned with mapList, so the clicked index also picks the entry's
		// type.
		final String[] data = new String[mapList.size()];
		for (int i = 0; i < data.length; i++) {
			data[i] = mapList.get(i).get("name").toString();
		}

		builder.setItems(data, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				dialogInterface.dismiss();
				String type = mapList.get(i).get("type").toString();
				Intent intent = new Intent();
				try {
					if (type.equals("1")) {
						// AMap coordinates are passed unchanged for type "1".
						intent.setData(Uri
								.parse("androidamap://route?sourceApplication=softname&slat="
										+ startLat
										+ "&slon="
										+ startLon
										+ "&dlat="
										+ endLat
										+ "&dlon="
										+ endLon
										+ "&dname=终点&dev=0&m=0&t=2"));
					} else if (type.equals("2")) {

						// 用一个固定点求出百度坐标与高德坐标的偏移量
						converter.from(CoordinateConverter.CoordType.BAIDU);
						// Converting a fixed point from the BAIDU coordinate type into AMap
						// coordinates gives the offset between the two systems; subtracting it
						// from AMap values shifts them the other way. Example: if the point
						// converts to longitude 121.509000, longCha is 0.006466 and a destination
						// longitude of 121.470000 is sent as 121.463534.
						converter.coord(new LatLng(31.237795, 121.502534));
						LatLng desLatLng = converter.convert();
						double longCha = desLatLng.longitude - 121.502534;
						double latCha = desLatLng.latitude - 31.237795;

						// Intent.parseUri with flags 0 reads the intent: URI, including the scheme
						// and target package after "#Intent;", into a full Intent.
						intent = Intent
								.parseUri(
										"intent://map/direction?"
												+ "origin=latlng:"
												+ (startLat - latCha)
												+ ","
												+ (startLon - longCha)
												+ "|name:"
												+ "&"

												+ "destination=latlng:"
												+ (endLat - latCha)
												+ ","
												+ (endLon - longCha)
												+ "|name:终点"
												+ "&mode=driving"
												+ "&src=Name|AppName#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end",

										0);
					} else if (type.equals("3")) {
						// Type "3" also takes the AMap coordinates unconverted.
						intent = Intent
								.parseUri(
										"qqmap://map/routeplan?type=drive"
												+ "&from=我" + "&fromcoord="
												+ startLat + "," + startLon
												+ "&to=终点" + "&tocoord="
												+ endLat + "," + endLon, 0);
					}
				} catch (Exception e) {
					// parseUri can throw URISyntaxException on a malformed URI; it is only logged
					// here.
					e.printStackTrace();
				}
				startActivity(intent);
			}
		});

		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		// Not cancelable, so back or outside taps do not close it; only an item or "取消" does.
		builder.setCancelable(false);
		builder.show();
	}

	/** 开始搜索路径规划方案* */
	public void searchRouteResult() {
		// The start point exists only after a successful fix; without it no query is sent.
		if (mStartPoint == null) {
			toastShort("未发现起点");
			return;
		}
		if (mEndPoint == null) {
			toastShort("未发现终点");
		}

		final RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
				mStartPoint, mEndPoint);
		// 第一个参数表示路径规划的起点和终点，第二个参数表示驾车模式，第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路
		RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(
				fromAndTo, RouteSearch.DRIVING_SINGLE_DEFAULT, null, null, "");
		mRouteSearch.calculateDriveRouteAsyn(query);// 异步路径规划驾车模式查询
	}

	/**
	 * 公共交通路径
	 */
	@Override
	public void onBusRouteSearched(BusRouteResult busRouteResult, int errorCode) {

	}

	/**
	 * 驾驶路径
	 */
	@Override
	public void onDriveRouteSearched(DriveRouteResult result, int errorCode) {
		// Clears earlier overlays so repeated searches do not stack routes.
		aMap.clear();

		// 1000 表示查询成功
		if (errorCode == 1000) {
			if (result != null && result.getPaths() != null) {
				if (result.getPaths().size() > 0) {
					mDriveRouteResult = result;
					Log.i("Main1", "33333-----" + System.currentTimeMillis());
					// Only the first returned path is drawn.
					final DrivePath drivePath = mDriveRouteResult.getPaths()
							.get(0);
					// 显示一条路径规划
					DriveRouteColorfulOverLay drivingRouteOverlay = new DriveRouteColorfulOverLay(
							aMap, drivePath, mDriveRouteResult.getStartPos(),
							mDriveRouteResult.getTargetPos(), null);
					drivingRouteOverlay.setNodeIconVisibility(false);
					drivingRouteOverlay.setIsColorfulline(true);
					// removeFromMap runs before addToMap so this overlay's elements are not added
					// twice.
					drivingRouteOverlay.removeFromMap();
					drivingRouteOverlay.addToMap();
					// Moves the camera to fit the start, end and drawn route, replacing the
					// earlier fixed zoom.
					drivingRouteOverlay.zoomToSpan();
				} else if (result != null && result.getPaths() == null) {
					toastShort("无结果");
				}

			} else {
				toastShort("无结果");
			}
		} else {
			toastShort("无结果");
		}
	}

	/**
	 * 步行路径
	 */
	@Override
	public void onWalkRouteSearched(WalkRouteResult walkRouteResult,
			int errorCode) {
	}
}
