/*
 * Exercises the self-drive trip screens at a 2000dp screen height, so lists lay out many rows at
 * once and their holders can be found by position. Trips, members and profile tags are created on
 * the backend first; the screens are then opened and driven by clicks, typed text, pickers and
 * popups. texts walks the visible view tree and gathers the strings under one id in layout order;
 * shows waits on that string, tap checks that a click starts the named screen, and back hands a
 * finished screen's result to the screen that started it. The tests cover home sorting and paging,
 * the drawer, filters and search, details, following and sign-up, rating, the two-step launch
 * form, my trips and offline or failed loads.
 */
package cn.com.cybetec.yuejia.ui.activity.yuejia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.amap.api.location.AMapLocation;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Calendar;
import java.util.concurrent.Callable;

import backend.BackendServer;
import cn.com.cybetec.yuejia.JobTestBase;
import cn.com.cybetec.yuejia.R;
import cn.com.cybetec.yuejia.entity.SelfDrivingAddEntity;
import cn.com.cybetec.yuejia.ui.activity.CityPickerActivity;

/** The trip screens on a tall screen, then the rules they rest on. */
@Config(qualifiers = "h2000dp")
public class TripJobsTest extends JobTestBase {

    /** The shown texts with this id under v, each followed by ",". */
    private static String texts(View v, int id) {
        // A view that is not VISIBLE hides its whole subtree, and children are walked depth-first
        // in order, so two shown rows titled A and B give "A,B," and no rows give "".
        StringBuilder b = new StringBuilder();
        if (v.getVisibility() == View.VISIBLE) {
            if (v.getId() == id && v instanceof TextView) b.append(((TextView) v).getText()).append(',');
            for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
                b.append(texts(((ViewGroup) v).getChildAt(i), id));
            }
        }
        return b.toString();
    }

    /** Waits until the user sees these texts there. */
    private static void shows(final View v, final int id, final String expected) throws Exception {
        // If waiting fails, the same comparison is repeated as assertEquals, so the failure
        // reports the expected and actual text rather than a bare timeout.
        try {
            idleUntil(new Callable<Boolean>() {
                public Boolean call() {
                    return texts(v, id).equals(expected);
                }
            });
        } catch (AssertionError e) {
            assertEquals(expected, texts(v, id));
        }
    }

    /**
     * An id of 0 means waiting for the activity to finish; any other id waits until that view's
     * enabled state equals the flag.
     */
    private static void waitFor(final Activity a, final int id, final boolean enabled) throws Exception {
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return id == 0 ? a.isFinishing() : a.findViewById(id).isEnabled() == enabled;
            }
        });
    }

    /** Taps an enabled view; checks and returns the screen it starts. */
    private static Intent tap(Activity a, View v, String next) {
        // performClick fires the listener even on a disabled view, so the enabled check is what
        // proves the user could tap it.
        assertTrue(v.isEnabled());
        v.performClick();
        Intent i = nextStarted(a);
        // The class name must end in "." plus the short name plus "Activity", so "Login" matches
        // LoginActivity; the class name doubles as the failure message.
        assertTrue(i.getComponent().getClassName(), i.getComponent().getClassName().endsWith("." + next + "Activity"));
        return i;
    }

    private static View row(Activity a, int list, int position) {
        // The holder is null for a position that is not laid out, which would throw here; the tall
        // screen keeps the rows used by these tests laid out.
        return ((RecyclerView) a.findViewById(list)).findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void type(Activity a, int id, String text) {
        EditText e = (EditText) a.findViewById(id);
        // Focus is given both to the view and to the shadow's record before the text is set, for
        // code that reads the focused field.
        e.requestFocus();
        shadowOf(a).setCurrentFocus(e);
        e.setText(text);
    }

    /** Hands a closing screen's result back to its starter. */
    private static void back(Activity from, Intent request, Activity to) throws Exception {
        // Waits for the screen to finish, then delivers its result code and intent to the starter
        // with the original request.
        waitFor(from, 0, true);
        shadowOf(to).receiveResult(request, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    private <T extends Activity> T screen(Class<T> cls, String... extras) {
        return open(cls, intent(cls, extras));
    }

    private String trip(String userId, String title, String time, String city, String lat, String lon) throws Exception {
        // Each trip ends at 2130-06-03 18:00 with 10 seats, a fee of 100 and plan type 1; the
        // backend's new id comes back cast to String.
        return (String) data("driving/createDriving.json", "userId", userId, "name", title, "address", "集合点",
                "lat", lat, "lon", lon, "citycode", city, "aggregationTime", time, "aggregationType", "1",
                "endTime", "2130-06-03 18:00", "num", "10", "free", "100", "planType", "1");
    }

    private void join(String userId, String tripId, String follow, String anonymous) throws Exception {
        // The phone is "1390000" plus the user id, which the details test expects to see dialled.
        data("driving/addDrivingPerson.json", "userId", userId, "drivingId", tripId, "follow", follow,
                "phone", "1390000" + userId, "anonymous", anonymous);
    }

    private String isFollow(String tripId, String viewer) throws Exception {
        // The tests see "" for no relation, "1" when following and "3" after rating.
        return ((JSONObject) data("driving/drivingInfo.json", "id", tripId, "userId", viewer)).getString("isFollow");
    }

    @Test
    public void homeListsSortsAndOpensItsEntries() throws Exception {
        String u = newUser("13900001101", "老王"), v = newUser("13900001102", "小李");
        String bj = trip(u, "北京长城", "2130-05-03 08:00", "110100", "40.0", "116.4");
        trip(u, "上海外滩", "2130-05-01 08:00", "310100", "31.23", "121.47");
        trip(u, "杭州西湖", "2130-05-02 08:00", "330100", "30.25", "120.15");
        join(v, bj, "0", "0");
        loginAs(v, "13900001102", "小李");
        setLocation(40.0, 116.4, "北京市", "北京市");
        MainActivity a = screen(MainActivity.class);
        RecyclerView rv = (RecyclerView) a.findViewById(R.id.rv_main_content);
        int title = R.id.tv_home_activity_title;
        shows(rv, title, "北京长城,杭州西湖,上海外滩,");
        shows(rv, R.id.tv_soon_title, "上海外滩,杭州西湖,北京长城,");
        // Advancing the clock one second lets the countdowns update; each of the three soon rows
        // must then read h:m:s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(texts(rv, R.id.tv_soon_time).matches("(\\d+:\\d+:\\d+,){3}"));
        rv.findViewById(R.id.rl_main_new).performClick();
        shows(rv, title, "杭州西湖,上海外滩,北京长城,");
        rv.findViewById(R.id.rl_main_recommend).performClick();
        shows(rv, title, "上海外滩,杭州西湖,北京长城,");
        rv.findViewById(R.id.rl_main_nearby).performClick();
        shows(rv, title, "北京长城,上海外滩,杭州西湖,");
        rv.findViewById(R.id.rl_main_popularity).performClick();
        shows(rv, title, "北京长城,杭州西湖,上海外滩,");

        // A trip gathering on 04-30 must lead the soon list, which still shows three entries,
        // while the popularity list grows to four.
        newTrip(u, "苏州园林", "2130-04-30 08:00", "2130-05-01 18:00");
        a.onRefresh();
        shows(rv, R.id.tv_soon_title, "苏州园林,上海外滩,杭州西湖,");
        shows(rv, title, "北京长城,苏州园林,杭州西湖,上海外滩,");

        // The banner's ViewPager is the first child of its container; it has three pages and the
        // first opens activity "1".
        ViewPager banner = (ViewPager) ((ViewGroup) a.findViewById(R.id.iv_main_baner)).getChildAt(0);
        assertEquals(3, banner.getAdapter().getCount());
        assertEquals("1", tap(a, banner.getChildAt(0), "CampDetailsFragment").getStringExtra("activityid"));
        // Adapter position 2 holds the Beijing trip in this order, and tapping it opens its
        // details.
        assertEquals(bj, tap(a, row(a, R.id.rv_main_content, 2), "EventDetails").getStringExtra("id"));
        // ids and to are paired by index, 16 entries each, so every view must open the screen
        // named at the same index.
        int[] ids = {R.id.tv_main_soon_more, R.id.ll_main_more, R.id.iv_main_add, R.id.ll_main_campsite,
                R.id.ll_main_good, R.id.ll_main_raiders, R.id.ll_main_red, R.id.ll_main_driving, R.id.civ_my_avatar,
                R.id.ll_my_name, R.id.nav_activity, R.id.nav_red, R.id.nav_collection, R.id.nav_score,
                R.id.nav_setting, R.id.nav_share};
        String[] to = ("MoreAboutStart MoreAboutDriving Launch Camp GoodNews Strategy CamplistRed DriveRing MyAccount Web "
                + "MySelfDriver MyRed MyCollection MyDriveRing AccountSetting MyShare").split(" ");
        for (int k = 0; k < ids.length; k++) tap(a, a.findViewById(ids[k]), to[k]);
        // Twenty more trips make 24, yet a refresh lists only 20 on each tab tried; scrolling to
        // the end under popularity then loads the remaining four.
        for (int i = 0; i < 20; i++) newTrip(u, "行程" + i, day(20) + " 08:00", day(21) + " 18:00");
        a.onRefresh();
        rows(rv, 20);
        rv.findViewById(R.id.rl_main_new).performClick();
        a.onRefresh();
        rows(rv, 20);
        rv.findViewById(R.id.rl_main_popularity).performClick();
        rv.scrollBy(0, 100000);
        rows(rv, 24);
    }

    @Test
    public void homeTabsKeepTheirSortAndBackClosesDrawer() throws Exception {
        // Only the Beijing trip has a member, so the popular order is Beijing first and the newest
        // order is Shanghai first.
        String u = newUser("13900001111", "老王"), v = newUser("13900001112", "小李");
        join(v, trip(u, "北京长城", "2130-05-03 08:00", "110100", "40.0", "116.4"), "0", "0");
        trip(u, "上海外滩", "2130-05-01 08:00", "310100", "31.23", "121.47");
        MainActivity a = screen(MainActivity.class);
        RecyclerView rv = (RecyclerView) a.findViewById(R.id.rv_main_content);
        shows(rv, R.id.tv_home_activity_title, "北京长城,上海外滩,");
        rv.findViewById(R.id.rl_main_new).performClick();
        rv.findViewById(R.id.rl_main_popularity).performClick();
        // Newest and then popularity are tapped back to back; after the wait the popular order
        // must remain, so a late answer for the first tab must not replace the list.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("北京长城,上海外滩,", texts(rv, R.id.tv_home_activity_title));
        rv.findViewById(R.id.rl_main_new).performClick();
        shows(rv, R.id.tv_home_activity_title, "上海外滩,北京长城,");

        DrawerLayout drawer = (DrawerLayout) a.findViewById(R.id.drawer_layout);
        a.findViewById(R.id.rl_top_left).performClick();
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        // A back key press while the drawer is open must close the drawer and not the screen.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
    }

    /** Lets the drawer's slide finish, as the next drawn frame would. */
    private static void settle(DrawerLayout drawer) {
        // Advancing the clock and calling computeScroll moves the slide along; the final idle runs
        // what it posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        drawer.computeScroll();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void offlinePullToRefreshStopsSpinner() throws Exception {
        String id = newTrip(newUser("13900001121", "老王"), "崇明骑行", "2130-05-01 08:00", "2130-05-03 18:00");
        MainActivity m = screen(MainActivity.class);
        MoreAboutDrivingActivity d = screen(MoreAboutDrivingActivity.class);
        EventDetailsActivity e = screen(EventDetailsActivity.class, "id", id);
        shows(m.findViewById(R.id.rv_main_content), R.id.tv_home_activity_title, "崇明骑行,");
        shows(d.findViewById(R.id.rlv_cp_list), R.id.tv_more_self_driver_title, "崇明骑行,");
        waitFor(e, R.id.btn_lt_follow, true);
        online(false);
        Activity[] pulled = {m, d, e};
        // Screens and spinner ids are paired by index; details and all-trips share one spinner id.
        int[] spinners = {R.id.srl_main_content, R.id.srl_camp, R.id.srl_camp};
        for (int i = 0; i < pulled.length; i++) {
            SwipeRefreshLayout s = (SwipeRefreshLayout) pulled[i].findViewById(spinners[i]);
            // The spinner is forced on and refresh is run offline; it must be off at once, with no
            // idle in between.
            s.setRefreshing(true);
            ((SwipeRefreshLayout.OnRefreshListener) pulled[i]).onRefresh();
            assertFalse(s.isRefreshing());
        }
    }

    private void choose(int position) {
        // The grid sits in the latest popup; a fresh item view is built through the adapter and
        // its button clicked, so the adapter's listener for that position runs.
        GridView g = (GridView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.gv_select_popup);
        g.getAdapter().getView(position, null, g).findViewById(R.id.btn_item_select_condition).performClick();
    }

    @Test
    public void allTripsFiltersAndSearch() throws Exception {
        String u = newUser("13900001201", "老王"), w = newUser("13900001202", "阿强");
        // Only this user's profile is tagged, so person choice 3 later keeps just that user's trip
        // and choice 0 shows all again.
        data("user/updatePersoninfo.json", "userId", w, "tag", "俱乐部");
        trip(u, "上海外滩", "2130-05-01 08:00", "310100", "31.23", "121.47");
        String bj = trip(w, "北京长城", "2130-05-03 08:00", "110100", "40.0", "116.4");
        loginAs(u, "13900001201", "老王");
        MoreAboutDrivingActivity a = screen(MoreAboutDrivingActivity.class);
        View list = a.findViewById(R.id.rlv_cp_list);
        int title = R.id.tv_more_self_driver_title;
        shows(list, title, "北京长城,上海外滩,");
        a.findViewById(R.id.ll_type_person).performClick();
        choose(3);
        shows(list, title, "北京长城,");
        a.findViewById(R.id.ll_type_person).performClick();
        choose(0);
        shows(list, title, "北京长城,上海外滩,");

        Intent pick = tap(a, a.findViewById(R.id.ll_type_city), "CityPicker");
        CityPickerActivity c = open(CityPickerActivity.class, pick);
        ListView cities = (ListView) c.findViewById(R.id.lv_city);
        // Every row whose text equals the city is tapped; the picker's result then goes back to
        // the list screen.
        for (int i = 0; i < cities.getCount(); i++) {
            if (cities.getItemAtPosition(i).equals("上海市")) cities.performItemClick(null, i, i);
        }
        back(c, pick, a);
        shows(list, title, "上海外滩,");
        assertEquals("上海市", text(a, R.id.tv_type_city));
        a.findViewById(R.id.ll_type_person).performClick();
        choose(3);
        // City and person filters together leave nothing; sorting choice 3 then brings both trips
        // back and the city and type labels together read "出发地不限".
        shows(list, title, "");
        a.findViewById(R.id.ll_type_sorting).performClick();
        choose(3);
        shows(list, title, "上海外滩,北京长城,");
        assertEquals("出发地不限", text(a, R.id.tv_type_city) + text(a, R.id.tv_type_type));

        SerchSelfDriverListActivity s = open(SerchSelfDriverListActivity.class,
                tap(a, a.findViewById(R.id.rl_top_right), "SerchSelfDriverList"));
        // Searching with an empty box only shows a toast; typing a keyword then finds the matching
        // trip.
        s.findViewById(R.id.tv_yuejia_sou).performClick();
        assertEquals("你搜索的关键字不能为空", lastToast());
        type(s, R.id.et_yuejia_sou, "长城");
        s.findViewById(R.id.tv_yuejia_sou).performClick();
        shows(s.findViewById(R.id.rcv_content), R.id.tv_serch_self_driver_title, "北京长城,");
        assertEquals(bj, tap(s, row(s, R.id.rcv_content, 0), "EventDetails").getStringExtra("id"));
    }

    @Test
    public void soonByDay() throws Exception {
        String u = newUser("13900001301", "老王");
        newTrip(u, "次日出发", "2130-05-02 09:00", "2130-05-03 18:00");
        String early = newTrip(u, "早班", "2130-05-01 08:00", "2130-05-01 18:00");
        newTrip(u, "午班", "2130-05-01 12:00", "2130-05-01 20:00");
        // The screen is opened offline, then the network returns and retry loads it.
        online(false);
        MoreAboutStartActivity a = screen(MoreAboutStartActivity.class);
        ListView days = (ListView) a.findViewById(R.id.lv_morelist);
        online(true);
        a.findViewById(R.id.btn_wifi).performClick();
        // Trips are grouped by day, two on 05-01 by time before the 05-02 one, and each day header
        // begins with its date.
        shows(days, R.id.tv_mas_title, "早班,午班,次日出发,");
        assertTrue(texts(days.getChildAt(0), R.id.tv_mas_time).startsWith("05月01日(")
                && texts(days.getChildAt(1), R.id.tv_mas_time).startsWith("05月02日("));
        // The first day's row holds its own list, whose first child opens the early trip.
        ListView first = (ListView) days.getChildAt(0).findViewById(R.id.lv_more_part);
        assertEquals(early, tap(a, first.getChildAt(0), "EventDetails").getStringExtra("id"));
    }

    @Test
    public void detailsMembersAndReport() throws Exception {
        String u = newUser("13900001401", "老王"), v = newUser("13900001402", "小李");
        String w = newUser("13900001403", "阿强"), x = newUser("13900001404", "路人");
        String id = trip(u, "崇明骑行", "2130-05-01 08:00", "310100", "31.23", "121.47");
        // The first joiner is anonymous ("1"), so that member is listed as 匿名用户.
        join(v, id, "0", "1");
        join(w, id, "0", "0");
        loginAs(x, "13900001404", "路人");
        EventDetailsActivity a = screen(EventDetailsActivity.class, "id", id);
        View list = a.findViewById(R.id.lv_ed);
        shows(list, R.id.tv_item_ar_name, "匿名用户,阿强,");
        int[] ids = {R.id.tv_ed_title, R.id.tv_eventdetails_time_pre, R.id.tv_ed_departuretime, R.id.tv_ed_activitydays,
                R.id.tv_ed_cost, R.id.tv_ed_alreadyregisterednumber, R.id.tv_plan_list_content};
        StringBuilder seen = new StringBuilder();
        for (int i : ids) seen.append(texts(list, i));
        // The trip runs from 2130-05-01 to 2130-06-03, 33 days apart, shown as 34 days counting
        // both ends; the fee 100 reads "100元/人" and two are registered.
        assertEquals("崇明骑行,出发时间,2130-05-01 08:00,34,100元/人,2,集合点,活动结束,", seen.toString());
        // The phone icon in row 2 must dial the second member's number.
        row(a, R.id.lv_ed, 2).findViewById(R.id.iv_item_ar_phone).performClick();
        assertEquals("tel:1390000" + w, nextStarted(a).getDataString());
        assertEquals(u, tap(a, a.findViewById(R.id.rl_he_owner), "PersonalDetails").getStringExtra("userid"));
        assertEquals("31.23", tap(a, a.findViewById(R.id.iv_eventdetail_map), "LookLocationMap").getStringExtra("lat"));
        a.findViewById(R.id.rl_top_right).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_sheet_2).performClick();
        idleUntilToast("举报成功");
        // Details for an unknown id must end in the retry view.
        idleUntilShown(screen(EventDetailsActivity.class, "id", "999"), R.id.not_data_wifi);
    }

    @Test
    public void followSignUpCancelDelete() throws Exception {
        String u = newUser("13900001501", "老王"), v = newUser("13900001502", "小李");
        String id = newTrip(u, "崇明骑行", "2130-05-01 08:00", "2130-05-03 18:00");
        loginAs(v, "13900001502", "小李");
        EventDetailsActivity a = screen(EventDetailsActivity.class, "id", id);
        TextView follow = (TextView) a.findViewById(R.id.btn_lt_follow), signUp = (TextView) a.findViewById(R.id.btn_lt_brieftrip);
        waitFor(a, R.id.btn_lt_follow, true);
        // Following must report joining the chat group and set isFollow to "1"; unfollowing clears
        // it to "".
        follow.performClick();
        idleUntilToast("报名成功，发起人邀请您进入了活动聊天群，请从消息入口进入查看。");
        assertEquals("取消关注|1", follow.getText() + "|" + isFollow(id, v));
        follow.performClick();
        idleUntilToast("您已取消关注，并从活动聊天群中退出");
        assertEquals("关注|", follow.getText() + "|" + isFollow(id, v));

        // Sign-up goes through a form; after its result returns, the viewer is listed, follow is
        // disabled and the button offers cancel.
        Intent form = tap(a, signUp, "Brieftrip");
        BrieftripActivity b = open(BrieftripActivity.class, form);
        assertEquals("崇明骑行", text(b, R.id.tv_brieftrip_title));
        type(b, R.id.et_brieftrip_phone, "13900001502");
        b.findViewById(R.id.btn_brieftrip_submit).performClick();
        idleUntilToast("报名成功");
        back(b, form, a);
        shows(a.findViewById(R.id.lv_ed), R.id.tv_item_ar_name, "小李,");
        assertEquals("取消报名", signUp.getText().toString());
        assertFalse(follow.isEnabled());
        signUp.performClick();
        idleUntilToast("您已取消报名，并从活动聊天群中退出");
        shows(a.findViewById(R.id.lv_ed), R.id.tv_item_ar_name, "");
        assertEquals("我要报名", signUp.getText().toString());

        // The owner sees a delete button and no bottom bar; deleting finishes the screen and the
        // backend no longer knows the trip.
        loginAs(u, "13900001501", "老王");
        EventDetailsActivity own = screen(EventDetailsActivity.class, "id", id);
        idleUntilShown(own, R.id.btn_lt_delete);
        assertFalse(own.findViewById(R.id.ll_eventdetails_below).isShown());
        own.findViewById(R.id.btn_lt_delete).performClick();
        waitFor(own, 0, true);
        assertEquals("车局不存在", call("driving/drivingInfo.json", "id", id).getString("msg"));
    }

    @Test
    public void rateFinishedTrip() throws Exception {
        String u = newUser("13900001601", "老王"), v = newUser("13900001602", "小李");
        // The trip ended in 2020, so a member sees the rate button instead of sign-up.
        String id = newTrip(u, "去年的行程", "2020-01-01 08:00", "2020-01-02 18:00");
        join(v, id, "0", "0");
        loginAs(v, "13900001602", "小李");
        EventDetailsActivity a = screen(EventDetailsActivity.class, "id", id);
        TextView rate = (TextView) a.findViewById(R.id.btn_lt_baoming_cancle);
        idleUntilShown(a, R.id.btn_lt_baoming_cancle);
        assertEquals("待评价", rate.getText().toString());
        Intent form = tap(a, rate, "SelfDriverComment");
        SelfDriverCommentActivity c = open(SelfDriverCommentActivity.class, form);
        View post = c.findViewById(R.id.rl_top_right);
        // Posting checks content first, then the type; the good and bad boxes exclude each other.
        post.performClick();
        assertEquals("评论内容不能为空", lastToast());
        type(c, R.id.et_self_content, "风景很好");
        post.performClick();
        assertEquals("请选择评价类型", lastToast());
        c.findViewById(R.id.cb_self_bad).performClick();
        c.findViewById(R.id.cb_self_good).performClick();
        assertFalse(((CheckBox) c.findViewById(R.id.cb_self_bad)).isChecked());
        post.performClick();
        // After the result returns the button reads rated and is disabled; reopening shows the
        // comment and isFollow becomes "3".
        back(c, form, a);
        assertEquals("已评价", rate.getText().toString());
        assertFalse(rate.isEnabled());

        View list = screen(EventDetailsActivity.class, "id", id).findViewById(R.id.lv_ed);
        shows(list, R.id.tv_item_ar_title, "好评,");
        assertEquals("小李,风景很好,", texts(list, R.id.tv_item_ar_name) + texts(list, R.id.tv_item_ar_content));
        assertEquals("3", isFollow(id, v));
    }

    private static String day(int days) {
        // The date is today plus days in yyyy-MM-dd form, so day(10) taken on 2030-01-25 gives
        // 2030-02-04.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, days);
        return String.format("%tF", c);
    }

    private static void press(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks a day from now at hour:00 in the open TimeSelector; returns the time shown. */
    private static String pick(int days, int hour) {
        // The custom dialog area's first child holds the date picker at index 0 and the time
        // picker at index 1.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, days);
        ViewGroup box = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.custom)).getChildAt(0);
        ((DatePicker) box.getChildAt(0)).updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        TimePicker t = (TimePicker) box.getChildAt(1);
        t.setHour(hour);
        t.setMinute(0);
        press(DialogInterface.BUTTON_POSITIVE);
        // The expected text is rebuilt from day(days), so pick(10, 8) returns that day plus "
        // 08:00:00".
        return day(days) + String.format(" %02d:00:00", hour);
    }

    @Test
    public void launchStepOne() throws Exception {
        loginAs(newUser("13900001701", "老王"), "13900001701", "老王");
        // A last known GPS fix carries AMap's city and POI extras, which the launch screen and map
        // use for the place.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.2317);
        fix.setLongitude(121.4726);
        fix.setExtras(new Bundle());
        fix.getExtras().putString(AMapLocation.KEY_CITY, "上海市");
        fix.getExtras().putString(AMapLocation.KEY_POI_NAME, "人民广场");
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation("gps", fix);
        LaunchActivity a = screen(LaunchActivity.class);
        type(a, R.id.et_launch_name, "周末去崇明");
        // Tapping the start box and picking a time sets gathering type "1", which the entity must
        // carry with city code 310100.
        a.findViewById(R.id.cb_launch_start).performClick();
        String start = pick(10, 8);
        a.findViewById(R.id.tv_launch_endtime).performClick();
        String end = pick(16, 18);
        assertEquals(start + end, text(a, R.id.tv_launch_departure_time) + text(a, R.id.tv_launch_endtime));

        Intent map = tap(a, a.findViewById(R.id.iv_launch_map), "SelectLocationMap");
        SelectLocationMapActivity m = open(SelectLocationMapActivity.class, map);
        assertEquals("人民广场", text(m, R.id.tv_slm_name));
        m.findViewById(R.id.btn_slm_ok).performClick();
        back(m, map, a);
        assertEquals("人民广场", text(a, R.id.tv_launch_addres));

        SelfDrivingAddEntity e = (SelfDrivingAddEntity) tap(a, a.findViewById(R.id.btn_launch_next), "LaunchTwo")
                .getSerializableExtra("entity");
        assertEquals("周末去崇明|" + start + "|1|" + end + "|人民广场|310100|31.2317", e.getName() + "|"
                + e.getAggregationTime() + "|" + e.getAggregationType() + "|" + e.getEndTime() + "|" + e.getAddress()
                + "|" + e.getCitycode() + "|" + e.getLat());
    }

    private LaunchTwoActivity stepTwo() {
        // Stands in for step one by handing LaunchTwo a ready entity with gathering type "2", ten
        // days ahead.
        SelfDrivingAddEntity e = new SelfDrivingAddEntity();
        e.setName("崇明两日游");
        e.setAggregationTime(day(10) + " 08:00:00");
        e.setAggregationType("2");
        e.setEndTime(day(11) + " 18:00:00");
        e.setAddress("人民广场");
        e.setCitycode("310100");
        return open(LaunchTwoActivity.class, intent(LaunchTwoActivity.class).putExtra("entity", e));
    }

    /** Taps the plan's footer, which adds an itinerary row. */
    private static void addRow(LaunchTwoActivity t) {
        ((View) t.findViewById(R.id.ll_launchtwo_add).getParent()).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void launchPlanAndComplete() throws Exception {
        String u = newUser("13900001801", "老王");
        loginAs(u, "13900001801", "老王");
        LaunchTwoActivity t = stepTwo();
        View next = t.findViewById(R.id.btn_lt_next);
        // In brief mode the entity carries plan type 1, the typed text and no plan list.
        t.findViewById(R.id.btn_lt_brieftrip).performClick();
        type(t, R.id.ed_lt_explain, "环岛骑行");
        SelfDrivingAddEntity e = (SelfDrivingAddEntity) tap(t, next, "LaunchComplete").getSerializableExtra("entity");
        assertEquals("1|环岛骑行|null", e.getPlanType() + "|" + e.getSimpleplan() + "|" + e.getPlanList());

        // In schedule mode one row gets a time and content; publishing with 8 seats must store
        // them, the row at planList index 1, plan type "2" and the owner.
        t.findViewById(R.id.btn_lt_scheduling).performClick();
        addRow(t);
        String at = pick(11, 9);
        type(t, R.id.et_launchtwo_content_item, "东滩观鸟");
        LaunchCompleteActivity c = open(LaunchCompleteActivity.class, tap(t, next, "LaunchComplete"));
        type(c, R.id.et_lc_num, "8");
        c.findViewById(R.id.btn_lc_published).performClick();
        idleUntilToast("发布成功");

        JSONObject trip = ((JSONArray) data("driving/drivingList.json", "title", "崇明两日游")).getJSONObject(0);
        JSONObject plan = trip.getJSONArray("planList").getJSONObject(1);
        assertEquals("2|" + at + "|东滩观鸟|8|" + u, trip.getString("planType") + "|" + plan.getString("time") + "|"
                + plan.getString("content") + "|" + trip.getString("num") + "|" + trip.getString("userId"));
        shows(screen(MySelfDriverActivity.class).findViewById(R.id.rlv_cp_list), R.id.tv_my_self_driver_title, "崇明两日游,");
    }

    @Test
    public void myTrips() throws Exception {
        String u = newUser("13900001901", "老王"), w = newUser("13900001902", "阿强");
        String mine = newTrip(u, "我发起的", "2130-05-01 08:00", "2130-05-02 18:00");
        String signed = newTrip(w, "我报名的", "2130-05-02 08:00", "2130-05-03 18:00");
        String followed = newTrip(w, "我关注的", "2130-05-03 08:00", "2130-05-04 18:00");
        join(u, signed, "0", "0");
        join(u, followed, "1", "0");
        loginAs(u, "13900001901", "老王");
        MySelfDriverActivity a = screen(MySelfDriverActivity.class);
        View list = a.findViewById(R.id.rlv_cp_list);
        int title = R.id.tv_my_self_driver_title;
        // Listed by gathering time newest first, each row labelled followed, signed up or not
        // started.
        shows(list, title, "我关注的,我报名的,我发起的,");
        assertEquals("已关注,已报名,未开始,", texts(list, R.id.tv_my_self_driver_state));
        assertEquals(signed, tap(a, row(a, R.id.rlv_cp_list, 1), "EventDetails").getStringExtra("id"));
        // Deleting the own trip removes it from the backend; deleting the followed and signed rows
        // clears them, leaving an empty list.
        row(a, R.id.rlv_cp_list, 2).findViewById(R.id.tv_my_self_driver_delete).performClick();
        shows(list, title, "我关注的,我报名的,");
        row(a, R.id.rlv_cp_list, 0).findViewById(R.id.tv_my_self_driver_delete).performClick();
        shows(list, title, "我报名的,");
        row(a, R.id.rlv_cp_list, 0).findViewById(R.id.tv_my_self_driver_delete).performClick();
        shows(list, title, "");
        assertEquals(0, ((JSONArray) data("driving/drivingMyselfList.json", "userId", u)).length());
        assertEquals("车局不存在", call("driving/drivingInfo.json", "id", mine).getString("msg"));
        assertEquals("", isFollow(followed, u));
    }

    @Test
    public void launchFormChecks() throws Exception {
        LaunchActivity a = screen(LaunchActivity.class);
        View next = a.findViewById(R.id.btn_launch_next), place = a.findViewById(R.id.tv_launch_place_time);
        // Errors come in order: name, gathering time, then gathering type and time for the place
        // or end-time pickers.
        next.performClick();
        assertEquals("活动名称不能为空", lastToast());
        type(a, R.id.et_launch_name, "周末去崇明");
        next.performClick();
        assertEquals("集结时间不能为空", lastToast());
        place.performClick();
        assertEquals("请先选择集结方式", lastToast());
        a.findViewById(R.id.tv_launch_endtime).performClick();
        assertEquals("请先选择集结时间", lastToast());
        a.findViewById(R.id.cb_launch_get).performClick();
        String gathering = pick(10, 8);
        a.findViewById(R.id.tv_launch_endtime).performClick();
        pick(20, 18);
        // A gathering time after the end is refused with a toast and the earlier pick kept.
        place.performClick();
        pick(25, 8);
        assertEquals("集结时间必须小于结束时间", lastToast());
        assertEquals(gathering, text(a, R.id.tv_launch_place_time));
        next.performClick();
        assertEquals("集结地点不能为空", lastToast());

        LaunchTwoActivity t = stepTwo();
        View next2 = t.findViewById(R.id.btn_lt_next);
        // The time dialog opened by adding a row is cancelled, so going on reports a missing time.
        addRow(t);
        press(DialogInterface.BUTTON_NEGATIVE);
        next2.performClick();
        assertEquals("行程时间不能为空", lastToast());
        // Adding a row checks the last row's time, then its content; one empty content field
        // remains.
        addRow(t);
        assertEquals("选择时间不能为空!", lastToast());
        ((View) t.findViewById(R.id.et_launchtwo_content_item).getParent()).findViewById(R.id.tv_launchtwo_time).performClick();
        pick(10, 12);
        addRow(t);
        assertEquals("行程内容不能为空!", lastToast());
        next2.performClick();
        assertEquals("行程内容不能为空", lastToast());
        assertEquals(",", texts(t.findViewById(R.id.rv_launchtwo), R.id.et_launchtwo_content_item));
    }

    @Test
    public void loginGate() throws Exception {
        String trip = newTrip(newUser("13900002001", "老王"), "崇明骑行", "2130-05-01 08:00", "2130-05-03 18:00");
        EventDetailsActivity e = screen(EventDetailsActivity.class, "id", trip);
        waitFor(e, R.id.btn_lt_follow, true);
        // Nobody is logged in, so follow, sign-up and the menu must each open login.
        for (int id : new int[]{R.id.btn_lt_follow, R.id.btn_lt_brieftrip, R.id.rl_top_right}) {
            tap(e, e.findViewById(id), "Login");
        }
    }

    private static void rows(final RecyclerView rv, final int trips) throws Exception {
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                // The adapter holds three items besides the trips, so 20 trips mean a count of 23.
                return rv.getAdapter().getItemCount() == trips + 3;
            }
        });
    }

    @Test
    public void shortPageEndsLoadMore() throws Exception {
        String u = newUser("13900002101", "老王"), v = newUser("13900002102", "小李");
        // 21 trips with a member each: the first page holds 20, a scroll loads the 21st, and the
        // next scroll shows the end marker.
        for (int i = 0; i < 21; i++) join(v, newTrip(u, "行程" + i, "2130-05-01 08:00", "2130-05-02 18:00"), "0", "0");
        MainActivity a = screen(MainActivity.class);
        RecyclerView rv = (RecyclerView) a.findViewById(R.id.rv_main_content);
        rows(rv, 20);
        rv.scrollBy(0, 100000);
        assertTrue(a.findViewById(R.id.ll_progress_yes).isShown());
        rows(rv, 21);
        rv.scrollBy(0, 100000);
        assertTrue(a.findViewById(R.id.ll_progress_no).isShown());
        assertFalse(a.findViewById(R.id.ll_progress_yes).isShown());
        // A new unjoined trip added after the end marker must not be fetched, so the count stays
        // 24.
        newTrip(u, "无人报名", "2130-05-01 08:00", "2130-05-02 18:00");
        rv.scrollBy(0, -100000);
        rv.scrollBy(0, 100000);
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(21 + 3, rv.getAdapter().getItemCount());
    }

    @Test
    public void firstPageOfflineOrFailedShowsRetry() throws Exception {
        newTrip(newUser("13900002201", "老王"), "崇明骑行", "2130-05-01 08:00", "2130-05-03 18:00");
        online(false);
        MainActivity a = screen(MainActivity.class);
        // Offline, home shows the retry view and a toast, and the add button is disabled until a
        // later load succeeds.
        assertTrue(a.findViewById(R.id.not_data_wifi).isShown());
        assertEquals("网络连接失败，请检查网络", lastToast());
        assertFalse(a.findViewById(R.id.iv_main_add).isEnabled());
        Class<?>[] lists = {MoreAboutStartActivity.class, MySelfDriverActivity.class, MoreAboutDrivingActivity.class,
                MainActivity.class};
        // Only the first three list screens are opened here; home was already checked above.
        for (int i = 0; i < 3; i++) assertTrue(screen(lists[i].asSubclass(Activity.class)).findViewById(R.id.not_data_wifi).isShown());
        online(true);
        a.findViewById(R.id.btn_wifi).performClick();
        shows(a.findViewById(R.id.rv_main_content), R.id.tv_home_activity_title, "崇明骑行,");
        waitFor(a, R.id.iv_main_add, true);
        assertFalse(a.findViewById(R.id.not_data_wifi).isShown());

        // After the server swap, each of the four lists must show the load-failed message in its
        // retry view.
        BackendServer stopped = server;
        server = BackendServer.start(0);
        stopped.stop();
        for (Class<?> c : lists) {
            Activity failed = screen(c.asSubclass(Activity.class));
            idleUntilShown(failed, R.id.not_data_wifi);
            assertEquals("数据加载失败，请重新加载", text(failed, R.id.tv_wifi));
        }
    }
}
