package cn.com.cybetec.yuejia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.amap.api.location.AMapLocation;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.concurrent.Callable;

import backend.BackendServer;
import cn.com.cybetec.yuejia.entity.ImageItem;
import cn.com.cybetec.yuejia.utils.ImageUtils;
import cn.com.cybetec.yuejia.utils.SPUtils;

/**
 * Runs each job test against a fresh backend replacement, reached by the app as its HTTP proxy.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTestBase {

    protected BackendServer server;
    protected Application app;

    @Before
    public void startServer() {
        server = BackendServer.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("android.permission.ACCESS_FINE_LOCATION",
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.CALL_PHONE");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Idles the main looper until done holds: HTTP answers arrive on worker threads and are posted there. */
    protected static void idleUntil(Callable<Boolean> done) throws Exception {
        long deadline = System.currentTimeMillis() + 15000;
        while (!done.call()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the view with this id in the activity is shown. */
    protected static void idleUntilShown(final Activity activity, final int id) throws Exception {
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                View v = activity.findViewById(id);
                return v != null && v.isShown();
            }
        });
    }

    /** Waits until a toast with this text has been shown. */
    protected static void idleUntilToast(final String text) throws Exception {
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.showedToast(text);
            }
        });
    }

    protected static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Posts to the backend replacement directly, for a test's own setup; returns the envelope. */
    protected JSONObject call(String path, String... keyValues) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < keyValues.length; i += 2) {
            if (body.length() > 0) body.append('&');
            body.append(keyValues[i]).append('=').append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port()
                + "/drive-travel/api/" + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        OutputStream out = c.getOutputStream();
        out.write(body.toString().getBytes("UTF-8"));
        out.close();
        InputStream in = c.getInputStream();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) bytes.write(buf, 0, n);
        in.close();
        return new JSONObject(bytes.toString("UTF-8"));
    }

    /** Like call, but the request must succeed; returns the payload. */
    protected Object data(String path, String... keyValues) throws Exception {
        JSONObject r = call(path, keyValues);
        assertEquals(r.toString(), "0", r.getString("code"));
        return r.get("data");
    }

    /** A list the server keeps where no endpoint reads it back (e.g. "reports", "claims"). */
    @SuppressWarnings("unchecked")
    protected List<JSONObject> stored(String list) throws Exception {
        Field f = BackendServer.class.getDeclaredField("store");
        f.setAccessible(true);
        Object store = f.get(server);
        Field l = store.getClass().getDeclaredField(list);
        l.setAccessible(true);
        return (List<JSONObject>) l.get(store);
    }

    /** Registers a complete user through the endpoints; returns its id. */
    protected String newUser(String phone, String nickName) throws Exception {
        data("userLogin/sms.json", "type", "0", "phone", phone);
        String userId = (String) data("userLogin/registFirst.json", "validateCode", server.smsCode(phone),
                "phone", phone, "password", "123456");
        data("userLogin/registSecond.json", "userId", userId, "nickName", nickName, "city", "310100");
        return userId;
    }

    /** Stores the session the way LoginActivity does after a successful log-in. */
    protected void loginAs(String userId, String phone, String nickName) {
        SPUtils.put("sp_user_id", userId);
        SPUtils.put("sp_my_account", phone);
        SPUtils.put("sp_my_password", "123456");
        SPUtils.put("sp_my_nickname", nickName);
        SPUtils.put("sp_my_level", "0");
        SPUtils.put("sp_ry_token", "ry-token-" + userId);
        SPUtils.put("sp_is_login", true);
        SPUtils.put("sp_is_party", false);
    }

    /** Creates a trip through the endpoint; time like "2130-05-01 08:00". */
    protected String newTrip(String userId, String title, String aggregationTime, String endTime) throws Exception {
        return (String) data("driving/createDriving.json", "userId", userId, "name", title, "address", "人民广场",
                "lat", "31.23", "lon", "121.47", "citycode", "310100", "aggregationTime", aggregationTime,
                "aggregationType", "1", "endTime", endTime, "num", "10", "free", "100", "freeSouce", "AA",
                "explain", "油费平摊", "pics", "", "planType", "1", "simpleplan", "一路向西", "planList", "[]");
    }

    /** Gives the device a location fix with AMap's extras. */
    protected void setLocation(double lat, double lon, String city, String province) {
        Location loc = new Location(LocationManager.GPS_PROVIDER);
        loc.setLatitude(lat);
        loc.setLongitude(lon);
        Bundle extras = new Bundle();
        extras.putString(AMapLocation.KEY_CITY, city);
        extras.putString(AMapLocation.KEY_PROVINCE, province);
        loc.setExtras(extras);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, loc);
    }

    /** Turns the device's network on or off, as the app's connectivity checks see it. */
    protected void online(boolean on) {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(on ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, on ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
    }

    /** Writes a small picture to f, as a camera, gallery or crop leaves one; returns f. */
    protected static File picture(File f) throws Exception {
        f.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(f);
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        return f;
    }

    /** Adds a picture to the app's shared selection, as the gallery screen does. */
    protected void selectPicture() throws Exception {
        ImageItem item = new ImageItem();
        item.setImagePath(picture(new File(app.getCacheDir(), "lake.jpg")).getPath());
        ImageUtils.selectBitmap.add(item);
    }

    protected static <T extends Activity> T open(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    protected Intent intent(Class<?> cls, String... extras) {
        Intent i = new Intent(app, cls);
        for (int k = 0; k < extras.length; k += 2) {
            i.putExtra(extras[k], extras[k + 1]);
        }
        return i;
    }

    protected static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }
}
