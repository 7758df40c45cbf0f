/*
 * Robolectric tests of the screen that shows a target place on the map and hands it to navigation.
 * The test base fakes the device position, opens the screen with the target as string extras "lat"
 * and "lon", and the tests check the drawn route's end points. The top-right button then leads
 * either to the in-app navigation screen or, when a map app package is installed, to a chooser
 * whose item starts a route URI. The route and the distance text may not exist right after
 * opening, so both are waited for with idleUntil before asserting.
 */
package cn.com.cybetec.yuejia.ui.activity.yingdi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;
import java.util.concurrent.Callable;

import cn.com.cybetec.yuejia.JobTestBase;
import cn.com.cybetec.yuejia.R;

/** See a place on the map and navigate to it. */
public class MapJobTest extends JobTestBase {

    /** Waits for the route the map draws and returns its points. */
    private static List<LatLng> route(final LookLocationMapActivity a) throws Exception {
        // The list is fetched once; the wait below polls this same object, so it only ends if
        // lines are added to it.
        final List<List<LatLng>> lines = ((MapView) a.findViewById(R.id.map)).getMap().getPolylines();
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !lines.isEmpty();
            }
        });
        // Only the first polyline is returned; any further lines are ignored.
        return lines.get(0);
    }

    private static void assertPoint(double lat, double lon, LatLng p) {
        // A tolerance of 1e-6 degrees lets a value such as 30.25, parsed from a string extra,
        // match after rounding.
        assertEquals(lat, p.latitude, 1e-6);
        assertEquals(lon, p.longitude, 1e-6);
    }

    @Test
    public void seePlaceAndNavigateInApp() throws Exception {
        // The device position (31.23, 121.47) becomes the start of the route checked below.
        setLocation(31.23, 121.47, "上海市", "上海");
        LookLocationMapActivity a = open(LookLocationMapActivity.class,
                intent(LookLocationMapActivity.class, "lat", "30.25", "lon", "120.16"));
        assertEquals("查看位置", ((TextView) a.findViewById(R.id.tv_top_title)).getText().toString());
        List<LatLng> line = route(a);
        // The route runs from the device position to the target taken from the extras.
        assertPoint(31.23, 121.47, line.get(0));
        assertPoint(30.25, 120.16, line.get(line.size() - 1));

        TextView navi = (TextView) a.findViewById(R.id.tv_top_right);
        assertEquals("导航", navi.getText().toString());
        navi.performClick();
        Intent next = nextStarted(a);
        assertEquals(GPSNaviActivity.class.getName(), next.getComponent().getClassName());
        // The target is passed on as the same strings it arrived in.
        assertEquals("30.25", next.getStringExtra("lat"));
        assertEquals("120.16", next.getStringExtra("lon"));

        GPSNaviActivity g = open(GPSNaviActivity.class, next);
        final TextView distance = (TextView) g.findViewById(R.id.tv_navi_distance);
        // The distance text starts empty, so the test waits until it has any text.
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return distance.getText().length() > 0;
            }
        });
        String text = distance.getText().toString();
        // The pattern accepts 150.0 to 169.9 km, for example "全程 164.3 公里"; the text is repeated
        // in the failure message.
        assertTrue(text, text.matches("全程 1[56]\\d\\.\\d 公里"));
    }

    @Test
    public void missingCoordinatesTargetZeroZero() throws Exception {
        setLocation(31.23, 121.47, "上海市", "上海");
        // No lat or lon extras are given.
        LookLocationMapActivity a = open(LookLocationMapActivity.class, intent(LookLocationMapActivity.class));
        assertEquals("没有获取到经纬度", lastToast());
        List<LatLng> line = route(a);
        assertPoint(0, 0, line.get(line.size() - 1));
        a.findViewById(R.id.tv_top_right).performClick();
        // The missing coordinate is passed on as the formatted double "0.0", not as an empty
        // string.
        assertEquals("0.0", nextStarted(a).getStringExtra("lat"));
    }

    @Test
    public void installedMapAppIsOfferedWithTheRoute() throws Exception {
        // Registering a package with this name makes the click below open a chooser dialog instead
        // of the in-app navigation screen.
        PackageInfo amap = new PackageInfo();
        amap.packageName = "com.autonavi.minimap";
        amap.applicationInfo = new ApplicationInfo();
        amap.applicationInfo.packageName = amap.packageName;
        shadowOf(app.getPackageManager()).installPackage(amap);
        setLocation(31.23, 121.47, "上海市", "上海");
        LookLocationMapActivity a = open(LookLocationMapActivity.class,
                intent(LookLocationMapActivity.class, "lat", "30.25", "lon", "120.16"));
        // Waiting for the route makes the click happen after the map has drawn it.
        route(a);
        a.findViewById(R.id.tv_top_right).performClick();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("高德地图", d.getListView().getAdapter().getItem(0).toString());
        shadowOf(d).clickOnItem(0);
        String uri = nextStarted(a).getData().toString();
        // The URI carries the device position as start and the extras as destination.
        assertTrue(uri, uri.startsWith("androidamap://route?") && uri.contains("slat=31.23&slon=121.47&dlat=30.25&dlon=120.16"));
    }
}
