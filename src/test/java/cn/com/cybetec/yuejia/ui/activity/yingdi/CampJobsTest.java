/*
 * Robolectric tests for the campsite screens against the test server: the camp home, the filtered
 * list and its popups, keyword search, the details screen and its three tabs, rating with a photo,
 * following, the camp picker used when publishing a guide, and behaviour when offline,
 * unreachable, or left with replies pending. The helpers at the end poll with idleUntil until a
 * list holds a given item count or a view shows a text, lay out a row so its view exists, and
 * check the next started intent. The static fragment instances are cleared around every test.
 */
package cn.com.cybetec.yuejia.ui.activity.yingdi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.concurrent.Callable;

import cn.com.cybetec.yuejia.JobTestBase;
import cn.com.cybetec.yuejia.R;
import cn.com.cybetec.yuejia.ui.activity.LoginActivity;
import cn.com.cybetec.yuejia.ui.activity.gonglie.PublishedStrategrActivity;
import cn.com.cybetec.yuejia.ui.activity.gonglie.SelectCampActivity;
import cn.com.cybetec.yuejia.ui.activity.xixun.GoodNewsActivity;
import cn.com.cybetec.yuejia.ui.activity.xixun.GoodNewsWebActivity;
import cn.com.cybetec.yuejia.ui.activity.yuejia.EventDetailsActivity;
import cn.com.cybetec.yuejia.ui.activity.yuejia.LaunchActivity;
import cn.com.cybetec.yuejia.ui.fragment.BriefintroductionFragment;
import cn.com.cybetec.yuejia.ui.fragment.CommentFragment;
import cn.com.cybetec.yuejia.ui.fragment.DetailsFragment;
import cn.com.cybetec.yuejia.utils.ImageUtils;
import cn.com.cybetec.yuejia.widget.MyStarBar;

/** Campsites: home, lists, search, details, rating, follows and the picker for a guide; and the rules they rest on. */
public class CampJobsTest extends JobTestBase {

    /** The details screen's fragments are app-wide singletons, freed in the app when the user leaves its screen. */
    @Before
    @After
    public void freshCampFragments() {
        // Runs both before and after each test, so no test starts with fragments left by another;
        // a test that opens a second details screen also calls it in between.
        BriefintroductionFragment.instance = null;
        DetailsFragment.instance = null;
        CommentFragment.instance = null;
    }

    @Test
    public void campHomeOpensCategoriesCampsAndFollowed() throws Exception {
        CampActivity a = open(CampActivity.class, intent(CampActivity.class));
        // The 6 items include header and footer: row 0 holds the category buttons and row 5 the
        // footer button that opens all camps.
        RecyclerView rv = list(a, R.id.rlv_cp_list, 6);
        assertEquals("千岛湖森林营地", text(row(rv, 1), R.id.tv_item_camp_title));
        assertEquals("黄山景区营地", text(row(rv, 4), R.id.tv_item_camp_title));
        assertEquals("最新资讯: 千岛湖森林营地新增湖景木屋", text(row(rv, 1), R.id.tv_item_camp_news));
        row(rv, 1).findViewById(R.id.tv_item_camp_news).performClick();
        assertEquals(GoodNewsActivity.class.getName(), nextStarted(a).getComponent().getClassName());
        // Tapping the row itself, rather than its news line, opens the details of camp 1.
        row(rv, 1).performClick();
        started(a, CampDetailsFragmentActivity.class, "activityid", "1");
        row(rv, 0).findViewById(R.id.ll_camp_forest).performClick();
        Intent forest = started(a, CampAllActivity.class, "type", "森林");
        assertEquals("营地", forest.getStringExtra("title"));
        // A category tap sends an empty tag along with the type and title.
        assertEquals("", forest.getStringExtra("tag"));
        CampAllActivity all = open(CampAllActivity.class, forest);
        assertEquals("千岛湖森林营地", text(row(list(all, R.id.rlv_cp_list, 2), 0), R.id.tv_item_campall_title));
        row(rv, 5).findViewById(R.id.btn_foot_camp_all).performClick();
        started(a, CampAllActivity.class, "type", "全部类型");
        // Logging in mid-test changes what the top-right button does; logged out it starts the
        // login screen, as campActionsNeedLogin checks.
        loginAs(newUser("13900000270", "营地迷"), "13900000270", "营地迷");
        a.findViewById(R.id.rl_top_right).performClick();
        started(a, FollowCampActivity.class, "title", "关注的营地");
    }

    @Test
    public void filteredListPopupsRedPacketAndCertification() throws Exception {
        // The region filter's current-area choice later shows the province set here.
        setLocation(30.25, 120.16, "杭州市", "浙江省");
        String me = newUser("13900000279", "近游客");
        data("driving/drivingList.json", "userId", me, "lat", "30.25", "lon", "120.16");
        loginAs(me, "13900000279", "近游客");
        CampAllActivity a = open(CampAllActivity.class, intent(CampAllActivity.class, "title", "营地", "type", "全部类型", "tag", ""));
        // Unfiltered, the list holds 9 items. rv is read again after later filters, and the rows
        // it returns come from the reloaded data.
        RecyclerView rv = list(a, R.id.rlv_cp_list, 9);
        a.findViewById(R.id.ll_type_sorting).performClick();
        // Sort choice 3 narrows the list to 6 items; choice 1 returns it to 9 with a different
        // first row.
        pick(popup(), 3);
        list(a, R.id.rlv_cp_list, 6);
        a.findViewById(R.id.ll_type_sorting).performClick();
        pick(popup(), 1);
        assertEquals("太湖邻水房车营地", text(row(list(a, R.id.rlv_cp_list, 9), 0), R.id.tv_item_campall_title));
        assertEquals("东方绿舟房车营地", text(row(rv, 1), R.id.tv_item_campall_title));
        a.findViewById(R.id.ll_type_city).performClick();
        ListView groups = (ListView) popup().getContentView().findViewById(R.id.lv_camp_left);
        // The first group's view is built straight from the adapter. Its grid's item 0 is the
        // current-area choice, which narrows the list to 2 items and sets the city label to the
        // province given to setLocation.
        View here = groups.getAdapter().getView(0, null, groups);
        assertEquals("当前区域", text(here, R.id.tv_camp_paixun));
        pick((AdapterView<?>) here.findViewById(R.id.gv_camp_paixun), 0);
        list(a, R.id.rlv_cp_list, 2);
        assertEquals("浙江省", text(a, R.id.tv_type_city));
        // Row 0 shows a red packet count of 2 and opens red packet 11.
        assertEquals("2", text(row(rv, 0), R.id.tv_item_campall_red));
        row(rv, 0).findViewById(R.id.rl_item_campall_red).performClick();
        started(a, CampRedActivity.class, "redid", "11");
        a.findViewById(R.id.ll_type_type).performClick();
        // Type choice 4 leaves a single item.
        pick(popup(), 4);
        list(a, R.id.rlv_cp_list, 1);
        a.findViewById(R.id.rl_top_right).performClick();
        assertEquals(CampQueryActivity.class.getName(), nextStarted(a).getComponent().getClassName());
        // The second top button opens the certification page, whose body is the camp_certification
        // string.
        a.findViewById(R.id.rl_top_right_left).performClick();
        Activity c = open(CampCertificationAcxtivity.class, nextStarted(a));
        assertEquals("营地认证说明", text(c, R.id.tv_top_title));
        assertEquals(c.getString(R.string.camp_certification), text(c, R.id.tv_ab_title));
        assertTrue(text(c, R.id.tv_ab_title).startsWith("带有认证标识的营地"));
    }

    @Test
    public void searchCampsByKeyword() throws Exception {
        CampQueryActivity a = open(CampQueryActivity.class, intent(CampQueryActivity.class));
        type(a, "房车");
        a.findViewById(R.id.tv_yuejia_sou).performClick();
        // The keyword search waits for 3 items; row 1, the second match, opens camp 3.
        RecyclerView rv = list(a, R.id.rcv_content, 3);
        assertEquals("太湖邻水房车营地", text(row(rv, 0), R.id.tv_serch_self_driver_title));
        assertEquals("东方绿舟房车营地", text(row(rv, 1), R.id.tv_serch_self_driver_title));
        row(rv, 1).performClick();
        started(a, CampDetailsFragmentActivity.class, "activityid", "3");
    }

    @Test
    public void campDetailsIntroTabTripsRedPacketFoodHotelAndMap() throws Exception {
        String owner = newUser("13900000271", "领队");
        // Twenty-one trips are created for camp 1, all by the user who then logs in.
        for (int i = 0; i < 21; i++) {
            newTrip(owner, "千岛湖森林营地露营" + i, "2130-05-01 08:00", "2130-05-03 18:00");
        }
        loginAs(owner, "13900000271", "领队");
        final CampDetailsFragmentActivity a = details("1");
        // Camp 1 is certified, so its badge shows; camp 4 at the end of this test shows none.
        assertEquals(View.VISIBLE, a.findViewById(R.id.iv_bf_renzheng).getVisibility());
        assertEquals("杭州市淳安县千岛湖镇环湖北线88号", text(a, R.id.tv_detail_address));
        assertEquals("最新资讯：千岛湖森林营地新增湖景木屋", text(a, R.id.tv_ba_detail_newtitle));
        assertEquals("千岛湖森林营地50元露营红包", text(a, R.id.tv_ba_detail_newred));
        assertEquals("剩余100", text(a, R.id.tv_ba_detail_cpCount));
        ViewGroup carousel = (ViewGroup) a.findViewById(R.id.icv_fhb);
        assertEquals(1, ((ViewPager) carousel.getChildAt(0)).getAdapter().getCount());
        // The follow icon starts as the unfollowed drawable for a user who follows nothing.
        assertEquals(R.mipmap.follow, shadowOf(((ImageView) a.findViewById(R.id.iv_camp_bottm_follow)).getDrawable()).getCreatedFromResId());
        // Row 0 is the intro header and row 1 the first trip; after scrolling far down the count
        // grows from 22 to 23.
        final RecyclerView trips = list(a, R.id.rlv_bd_list, 22);
        assertEquals("领队", text(row(trips, 1), R.id.tv_item_f_bd_name));
        assertEquals("0/10", text(row(trips, 1), R.id.tv_item_f_bd_number));
        row(trips, 1).findViewById(R.id.rl_fb).performClick();
        assertEquals(EventDetailsActivity.class.getName(), nextStarted(a).getComponent().getClassName());
        trips.scrollBy(0, 100000);
        list(a, R.id.rlv_bd_list, 23);
        View head = row(trips, 0);
        head.findViewById(R.id.rl_hd_bd_red).performClick();
        // The red packet intent also carries an int id of 0, read with -1 as the default so a
        // missing extra fails.
        assertEquals(0, started(a, CampRedActivity.class, "redid", "11").getIntExtra("id", -1));
        head.findViewById(R.id.ll_ba_detail_newtitle).performClick();
        started(a, GoodNewsWebActivity.class, "id", "21");
        head.findViewById(R.id.tv_detail_address).performClick();
        // The address opens the map with the latitude as a string extra.
        started(a, LookLocationMapActivity.class, "lat", "29.6050");
        // near pairs a button label with the one place expected. At k = 0 the loop taps food and
        // expects near[0] as the name extra and near[1] as the result; at k = 2 it does the same
        // for the hotel with near[2] and near[3].
        String[] near = {"美食", "千岛湖鱼味馆美食城", "酒店", "千岛湖开元度假村酒店"};
        for (int k = 0; k < 4; k += 2) {
            head.findViewById(k == 0 ? R.id.ll_brifefintrodution_food : R.id.ll_brifefintrodution_hotel).performClick();
            PoiKeywordSearchActivity poi = open(PoiKeywordSearchActivity.class, started(a, PoiKeywordSearchActivity.class, "name", near[k]));
            final ListView lv = (ListView) poi.findViewById(R.id.lv_poi);
            // The results list gets its adapter only once the search answers, so the test waits
            // for it.
            idleUntil(new Callable<Boolean>() {
                public Boolean call() {
                    return lv.getAdapter() != null;
                }
            });
            assertEquals(1, lv.getAdapter().getCount());
            assertEquals(near[k + 1], text(lv.getAdapter().getView(0, null, lv), android.R.id.text1));
        }
        // Cleared so the static fragment fields hold nothing from camp 1 when camp 4's screen
        // opens; details() cannot be used here, as it waits for camp 1's title.
        freshCampFragments();
        CampDetailsFragmentActivity uncertified = open(CampDetailsFragmentActivity.class, intent(CampDetailsFragmentActivity.class, "activityid", "4"));
        idleUntilText(uncertified, R.id.tv_bf_title, "密云山岳营地");
        assertEquals(View.GONE, uncertified.findViewById(R.id.iv_bf_renzheng).getVisibility());
    }

    @Test
    public void campDetailsOtherTabsAndBottomBar() throws Exception {
        String me = newUser("13900000272", "露营客");
        // Another user's 4-point review of camp 1 is stored first, so the comments tab has a row
        // to show.
        data("campsite/addCampsiteEvaluate.json", "userId", newUser("13900000273", "老驴"), "content", "湖景很美", "campsiteId", "1", "point", "4");
        loginAs(me, "13900000272", "露营客");
        CampDetailsFragmentActivity a = details("1");
        a.findViewById(R.id.rl_cd_details).performClick();
        // The tab switch is idled before the web view's last loaded address is read.
        idle();
        assertEquals("http://www.qdh-camp.example", shadowOf((WebView) a.findViewById(R.id.wv_details)).getLastLoadedUrl());
        a.findViewById(R.id.rl_cd_comment).performClick();
        // The comments list holds 2 items, with the stored review as row 0.
        RecyclerView comments = list(a, R.id.rlv_cp_list, 2);
        assertEquals("老驴", text(row(comments, 0), R.id.tv_item_f_cm_name));
        assertEquals("湖景很美", text(row(comments, 0), R.id.tv_item_f_cm_content));
        a.findViewById(R.id.rl_camp_bottm_phone).performClick();
        // The phone button first asks in a dialog; its positive button starts ACTION_CALL with a
        // tel: address for the same number.
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否拨打电话:0571-65010001", shadowOf(d).getMessage().toString());
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent call = nextStarted(a);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:0571-65010001", call.getDataString());
        a.findViewById(R.id.iv_camp_bottm_launch).performClick();
        started(a, LaunchActivity.class, "title", "千岛湖森林营地");
        a.findViewById(R.id.rl_camp_bottm_comment).performClick();
        started(a, CampPublishedCommentActivity.class, "campid", "1");
    }

    @Test
    public void rateAndCommentWithPhotoShowsInCommentsTab() throws Exception {
        String me = newUser("13900000274", "评论家");
        loginAs(me, "13900000274", "评论家");
        CampDetailsFragmentActivity a = details("1");
        a.findViewById(R.id.rl_camp_bottm_comment).performClick();
        Intent asked = nextStarted(a);
        CampPublishedCommentActivity c = open(CampPublishedCommentActivity.class, asked);
        MyStarBar stars = (MyStarBar) c.findViewById(R.id.starBar);
        // The star bar is laid out 100 pixels wide and 20 high so touch positions map to stars; a
        // press at x = 70 yields the 4 points checked both on screen and on the server.
        layout(stars, 100, 20);
        stars.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 70, 10, 0));
        ((EditText) c.findViewById(R.id.ed_lt_explain)).setText("木屋干净，湖景很好");
        AdapterView<?> grid = (AdapterView<?>) c.findViewById(R.id.gv_lt_explain);
        // Grid cell 0 is the add-picture cell; tapping it shows the popup with the camera button.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.item_grida_image).performClick();
        // MediaScanner is registered under the MediaStore authority before the camera is chosen,
        // so calls the app makes to that authority reach it.
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
        popup().getContentView().findViewById(R.id.btn_popup_camera).performClick();
        Intent camera = nextStarted(c);
        // picture(...) gets the path the app gave the camera before RESULT_OK arrives with no
        // data; the grid then has 2 cells.
        picture(new File(ImageUtils.imagePathFromCamera));
        shadowOf(c).receiveResult(camera, Activity.RESULT_OK, null);
        assertEquals(2, grid.getAdapter().getCount());
        c.findViewById(R.id.btn_camp_pd_ubmit).performClick();
        idleUntilToast("评论成功");
        // The comment screen finishes with result code 1; handing that result to the details
        // screen moves its pager to page 2, the comments tab.
        assertEquals(1, shadowOf(c).getResultCode());
        shadowOf(a).receiveResult(asked, 1, shadowOf(c).getResultIntent());
        assertEquals(2, ((ViewPager) a.findViewById(R.id.vp_cd)).getCurrentItem());
        RecyclerView comments = list(a, R.id.rlv_cp_list, 2);
        assertEquals("木屋干净，湖景很好", text(row(comments, 0), R.id.tv_item_f_cm_content));
        assertEquals(4f, ((MyStarBar) row(comments, 0).findViewById(R.id.ratingbar_item_f_cm)).getStarMark(), 0);
        JSONArray saved = (JSONArray) data("campsite/campsiteEvaluateList.json", "campsiteId", "1", "id", "0", "pageSize", "20");
        assertEquals("4", saved.getJSONObject(0).getString("point"));
        assertEquals(1, saved.getJSONObject(0).getJSONArray("imageList").length());
        // Switching to the details tab first shows that the second result moves the pager back to
        // comments; the reopened comment screen reuses the same request intent.
        a.findViewById(R.id.rl_cd_details).performClick();
        c = open(CampPublishedCommentActivity.class, asked);
        ((EditText) c.findViewById(R.id.ed_lt_explain)).setText("还会再来");
        // Cleared so the wait below matches the new success toast, not the one left from the first
        // post.
        ShadowToast.reset();
        c.findViewById(R.id.btn_camp_pd_ubmit).performClick();
        idleUntilToast("评论成功");
        shadowOf(a).receiveResult(asked, 1, shadowOf(c).getResultIntent());
        assertEquals(2, ((ViewPager) a.findViewById(R.id.vp_cd)).getCurrentItem());
        // The list grows to 3 items, with the newest comment first.
        assertEquals("还会再来", text(row(list(a, R.id.rlv_cp_list, 3), 0), R.id.tv_item_f_cm_content));
    }

    @Test
    public void followedCampsListOpensCampAndRedPacket() throws Exception {
        String me = newUser("13900000275", "收藏家");
        // Camps 1 and 8 are followed in that order; the list shows camp 8 first.
        data("campsite/followCampsite.json", "id", "1", "userId", me);
        data("campsite/followCampsite.json", "id", "8", "userId", me);
        loginAs(me, "13900000275", "收藏家");
        FollowCampActivity a = open(FollowCampActivity.class, intent(FollowCampActivity.class, "title", "关注的营地"));
        RecyclerView rv = list(a, R.id.rlv_cp_list, 3);
        assertEquals("关注的营地", text(a, R.id.tv_top_title));
        assertEquals("黄山景区营地", text(row(rv, 0), R.id.tv_item_campall_title));
        assertEquals("千岛湖森林营地", text(row(rv, 1), R.id.tv_item_campall_title));
        row(rv, 1).performClick();
        started(a, CampDetailsFragmentActivity.class, "activityid", "1");
        row(rv, 0).findViewById(R.id.rl_item_campall_red).performClick();
        // Camp 8's red packet is 16.
        started(a, CampRedActivity.class, "redid", "16");
    }

    @Test
    public void pickCampsiteForStrategyByEnterSearch() throws Exception {
        PublishedStrategrActivity p = open(PublishedStrategrActivity.class, intent(PublishedStrategrActivity.class));
        p.findViewById(R.id.rl_pst_camp).performClick();
        Intent asked = nextStarted(p);
        SelectCampActivity s = open(SelectCampActivity.class, asked);
        RecyclerView rv = list(s, R.id.rcv_content, 9);
        EditText et = type(s, "黄山");
        // Enter on the keyword field runs the search, narrowing 9 items to 2.
        et.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        list(s, R.id.rcv_content, 2);
        row(rv, 0).performClick();
        // Picking a row sets result code 1, which the publish screen turns into the camp name.
        assertEquals(1, shadowOf(s).getResultCode());
        shadowOf(p).receiveResult(asked, 1, shadowOf(s).getResultIntent());
        assertEquals("黄山景区营地", text(p, R.id.tv_pst_camp));
    }

    @Test
    public void nextCampDetailsShowOnlyItsOwnTrips() throws Exception {
        // The one trip for camp 1 makes its trips list 3 items; camp 8's list holds 2, so the trip
        // does not carry over to the next camp's screen.
        newTrip(newUser("13900000278", "领队"), "千岛湖森林营地露营", "2130-05-01 08:00", "2130-05-03 18:00");
        ActivityController<CampDetailsFragmentActivity> first = Robolectric.buildActivity(CampDetailsFragmentActivity.class,
                intent(CampDetailsFragmentActivity.class, "activityid", "1")).setup();
        idleUntilText(first.get(), R.id.tv_bf_title, "千岛湖森林营地");
        list(first.get(), R.id.rlv_bd_list, 3);
        // The first screen goes through pause, stop and destroy before the second opens.
        first.pause().stop().destroy();
        CampDetailsFragmentActivity next = open(CampDetailsFragmentActivity.class, intent(CampDetailsFragmentActivity.class, "activityid", "8"));
        idleUntilText(next, R.id.tv_bf_title, "黄山景区营地");
        list(next, R.id.rlv_bd_list, 2);
    }

    @Test
    public void offlinePullToRefreshStopsSpinningAndRetryReloadsTheFirstPage() throws Exception {
        CampDetailsFragmentActivity d = details("1");
        online(false);
        // pull returns whether the spinner still turns; offline, the refresh must end it at once.
        assertFalse(pull(d, R.id.srl_db_camp, BriefintroductionFragment.instance));
        online(true);
        CampActivity a = open(CampActivity.class, intent(CampActivity.class));
        final RecyclerView rv = list(a, R.id.rlv_cp_list, 6);
        // The stored first camp is renamed so the retry's reload shows in row 1.
        stored("campsites").get(0).put("title", "千岛湖湖景营地");
        online(false);
        assertFalse(pull(a, R.id.srl_camp, a));
        // Offline, the list screen also shows its no-network view.
        assertTrue(a.findViewById(R.id.not_data_wifi).isShown());
        online(true);
        a.findViewById(R.id.btn_wifi).performClick();
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return "千岛湖湖景营地".equals(text(row(rv, 1), R.id.tv_item_camp_title));
            }
        });
        // The count stays 6, so the retry replaces the first page rather than adding to it.
        assertEquals(6, rv.getAdapter().getItemCount());
    }

    @Test
    public void repliesArrivingAfterLeavingCampDetailsAreDropped() throws Exception {
        ActivityController<CampDetailsFragmentActivity> c = Robolectric.buildActivity(CampDetailsFragmentActivity.class,
                intent(CampDetailsFragmentActivity.class, "activityid", "1")).setup();
        CampDetailsFragmentActivity a = c.get();
        idleUntilText(a, R.id.tv_bf_title, "千岛湖森林营地");
        a.findViewById(R.id.rl_cd_comment).performClick();
        list(a, R.id.rlv_cp_list, 1);
        // Broken records make the server answer both lists with an error page.
        stored("campsites").get(0).remove("newsId");
        stored("campEvaluations").add(new JSONObject().put("campsiteId", "1"));
        final SwipeRefreshLayout intro = (SwipeRefreshLayout) a.findViewById(R.id.srl_db_camp);
        final SwipeRefreshLayout comments = (SwipeRefreshLayout) a.findViewById(R.id.srl_camp);
        // Both pulls and the destroy run inside one block synchronized on server, so any reply
        // handling that takes the same lock comes only after the screen is gone.
        synchronized (server) {
            pull(a, R.id.srl_db_camp, BriefintroductionFragment.instance);
            pull(a, R.id.srl_camp, CommentFragment.instance);
            c.pause().stop().destroy();
        }
        // The test asserts no more than that both spinners stop; it fails if handling the late
        // error replies throws or leaves either one spinning.
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return !intro.isRefreshing() && !comments.isRefreshing();
            }
        });
    }

    @Test
    public void unreachableServerOffersRetryWhichReloadsTheFirstPage() throws Exception {
        // The original proxy port is kept for restoring; setting it to 1 makes requests fail,
        // which shows the no-network view on both screens.
        String port = System.getProperty("http.proxyPort");
        System.setProperty("http.proxyPort", "1");
        CampDetailsFragmentActivity d = open(CampDetailsFragmentActivity.class, intent(CampDetailsFragmentActivity.class, "activityid", "1"));
        CampAllActivity a = open(CampAllActivity.class, intent(CampAllActivity.class, "title", "营地", "type", "全部类型", "tag", ""));
        idleUntilShown(d, R.id.not_data_wifi);
        idleUntilShown(a, R.id.not_data_wifi);
        // With the port restored, each retry loads its screen again: the camp title on details, 9
        // items on the list.
        System.setProperty("http.proxyPort", port);
        d.findViewById(R.id.btn_wifi).performClick();
        idleUntilText(d, R.id.tv_bf_title, "千岛湖森林营地");
        a.findViewById(R.id.btn_wifi).performClick();
        final RecyclerView rv = list(a, R.id.rlv_cp_list, 9);
        // The stored first camp is renamed and the list is pulled while requests fail. After the
        // retry, row 0 shows the new name and the count is still 9.
        stored("campsites").get(0).put("title", "千岛湖湖景营地");
        System.setProperty("http.proxyPort", "1");
        pull(a, R.id.srl_camp, a);
        idleUntilShown(a, R.id.not_data_wifi);
        System.setProperty("http.proxyPort", port);
        a.findViewById(R.id.btn_wifi).performClick();
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return "千岛湖湖景营地".equals(text(row(rv, 0), R.id.tv_item_campall_title));
            }
        });
        assertEquals(9, rv.getAdapter().getItemCount());
    }

    @Test
    public void leftCampDetailsScreenIsFreed() throws Exception {
        ActivityController<CampDetailsFragmentActivity> c = Robolectric.buildActivity(CampDetailsFragmentActivity.class,
                intent(CampDetailsFragmentActivity.class, "activityid", "1")).setup();
        idleUntilText(c.get(), R.id.tv_bf_title, "千岛湖森林营地");
        // Only a weak reference is kept and the controller is dropped, so the test itself holds
        // nothing that keeps the activity alive.
        WeakReference<Activity> left = new WeakReference<Activity>(c.get());
        c.get().findViewById(R.id.rl_top_left).performClick();
        c.pause().stop().destroy();
        c = null;
        // The loop makes up to 50 collections 20 ms apart, about one second, before the activity
        // must be gone; any strong reference left after the back click and destroy fails the test.
        for (int i = 0; i < 50 && left.get() != null; i++) {
            System.gc();
            Thread.sleep(20);
        }
        assertEquals(null, left.get());
    }

    @Test
    public void cityFilterOnASecondVisitOffersThisVisitsRegion() throws Exception {
        String[] province = {"浙江省", "江苏省"};
        for (int i = 0; i < 2; i++) {
            // Visit 0 sets latitude 30.25 in one province and visit 1 latitude 31.25 in the other;
            // each visit's current-area choice must show that visit's province, not the first one.
            setLocation(30.25 + i, 120.16, "", province[i]);
            CampAllActivity a = open(CampAllActivity.class, intent(CampAllActivity.class, "title", "营地", "type", "全部类型", "tag", ""));
            list(a, R.id.rlv_cp_list, 9);
            a.findViewById(R.id.ll_type_city).performClick();
            ListView groups = (ListView) popup().getContentView().findViewById(R.id.lv_camp_left);
            pick((AdapterView<?>) groups.getAdapter().getView(0, null, groups).findViewById(R.id.gv_camp_paixun), 0);
            assertEquals(province[i], text(a, R.id.tv_type_city));
        }
    }

    @Test
    public void searchRefusesAnEmptyKeyword() throws Exception {
        CampQueryActivity q = open(CampQueryActivity.class, intent(CampQueryActivity.class));
        // A single space counts as empty when searching by Enter.
        type(q, " ").dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals("你搜索的关键字不能为空", lastToast());
        SelectCampActivity s = open(SelectCampActivity.class, intent(SelectCampActivity.class));
        RecyclerView rv = list(s, R.id.rcv_content, 9);
        type(s, "");
        s.findViewById(R.id.tv_yuejia_sou).performClick();
        // Both refusals raise toasts, 2 in all; after idling the picker still holds its 9 items,
        // so no search ran.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("你搜索的关键字不能为空", lastToast());
        idle();
        assertEquals(9, rv.getAdapter().getItemCount());
    }

    @Test
    public void commentRefusesAnEmptyTextAndEndsAFailedPost() throws Exception {
        loginAs(newUser("13900000276", "沉默者"), "13900000276", "沉默者");
        CampPublishedCommentActivity c = open(CampPublishedCommentActivity.class, intent(CampPublishedCommentActivity.class, "campid", "1"));
        ((EditText) c.findViewById(R.id.ed_lt_explain)).setText("  ");
        c.findViewById(R.id.btn_camp_pd_ubmit).performClick();
        // Whitespace-only text is refused and nothing reaches the server.
        assertEquals("请输入内容", lastToast());
        idle();
        assertEquals(0, ((JSONArray) data("campsite/campsiteEvaluateList.json", "campsiteId", "1", "id", "0", "pageSize", "20")).length());
        ((EditText) c.findViewById(R.id.ed_lt_explain)).setText("好");
        // With requests failing, the post shows the failure toast and the latest dialog must be
        // closed.
        System.setProperty("http.proxyPort", "1");
        c.findViewById(R.id.btn_camp_pd_ubmit).performClick();
        idleUntilToast("评论失败");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void followTogglesBothWays() throws Exception {
        String me = newUser("13900000277", "摇摆人");
        loginAs(me, "13900000277", "摇摆人");
        CampDetailsFragmentActivity a = details("1");
        ImageView icon = (ImageView) a.findViewById(R.id.iv_camp_bottm_follow);
        a.findViewById(R.id.rl_camp_bottm_follow).performClick();
        idleUntilToast("关注成功");
        // Following switches the icon to the selected drawable and adds one followed camp on the
        // server; the second tap reverses both.
        assertEquals(R.mipmap.followselected, shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertEquals(1, ((JSONArray) data("campsite/myselfCampsiteList.json", "userId", me, "id", "0", "pageSize", "20")).length());
        a.findViewById(R.id.rl_camp_bottm_follow).performClick();
        idleUntilToast("取消关注");
        assertEquals(R.mipmap.follow, shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertEquals(0, ((JSONArray) data("campsite/myselfCampsiteList.json", "userId", me, "id", "0", "pageSize", "20")).length());
    }

    @Test
    public void allAndRegionPlaceholdersReachTheServerAsNoFilter() throws Exception {
        CampAllActivity a = open(CampAllActivity.class, intent(CampAllActivity.class, "title", "营地", "type", "景区", "tag", ""));
        list(a, R.id.rlv_cp_list, 2);
        // With only a type given, the region label keeps its placeholder text.
        assertEquals("区域", text(a, R.id.tv_type_city));
        a.findViewById(R.id.ll_type_type).performClick();
        // Type choice 0, the all placeholder, gives the same 9 items as the unfiltered list, so it
        // reaches the server as no filter.
        pick(popup(), 0);
        list(a, R.id.rlv_cp_list, 9);
        assertEquals("全部", text(a, R.id.tv_type_type));
        // Opening with the red-packet type gives 6 items, while the type label shows the all-types
        // placeholder.
        CampAllActivity red = open(CampAllActivity.class, intent(CampAllActivity.class, "title", "营地", "type", "有红包", "tag", ""));
        list(red, R.id.rlv_cp_list, 6);
        assertEquals("全部类型", text(red, R.id.tv_type_type));
    }

    @Test
    public void campActionsNeedLogin() throws Exception {
        CampActivity home = open(CampActivity.class, intent(CampActivity.class));
        home.findViewById(R.id.rl_top_right).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted(home).getComponent().getClassName());
        CampDetailsFragmentActivity a = details("1");
        // Logged out, each bottom-bar action starts the login screen, and the phone button opens
        // no dialog.
        for (int id : new int[]{R.id.rl_camp_bottm_phone, R.id.rl_camp_bottm_follow, R.id.rl_camp_bottm_comment, R.id.iv_camp_bottm_launch}) {
            a.findViewById(id).performClick();
            assertEquals(LoginActivity.class.getName(), nextStarted(a).getComponent().getClassName());
        }
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
    }

    /** The device's media scanner, asked by the system for a content address of the camera's output file. */
    public static class MediaScanner extends ContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle b = new Bundle();
            b.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
            return b;
        }

        /**
         * Returns true so the provider counts as loaded; the other methods do nothing and return
         * null or 0.
         */
        public boolean onCreate() {
            return true;
        }

        public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            return null;
        }

        public String getType(Uri u) {
            return null;
        }

        public Uri insert(Uri u, ContentValues v) {
            return null;
        }

        public int delete(Uri u, String s, String[] a) {
            return 0;
        }

        public int update(Uri u, ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    /** Pulls the list down as a user does: the spinner shows and the screen refreshes; returns whether it still spins. */
    private static boolean pull(Activity a, int id, SwipeRefreshLayout.OnRefreshListener screen) {
        SwipeRefreshLayout srl = (SwipeRefreshLayout) a.findViewById(id);
        // The spinner is switched on by hand because onRefresh is called directly, without the
        // gesture; isRefreshing afterwards shows whether that call already turned it off.
        srl.setRefreshing(true);
        screen.onRefresh();
        return srl.isRefreshing();
    }

    private CampDetailsFragmentActivity details(String id) throws Exception {
        // Waits for camp 1's title, so it fits only id 1, the only id any test passes.
        CampDetailsFragmentActivity a = open(CampDetailsFragmentActivity.class, intent(CampDetailsFragmentActivity.class, "activityid", id));
        idleUntilText(a, R.id.tv_bf_title, "千岛湖森林营地");
        return a;
    }

    private static void idleUntilText(final Activity a, final int id, final String text) throws Exception {
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                // text(...) returns null when the view is absent, which never equals the wanted
                // text, so polling simply goes on.
                return text.equals(text(a, id));
            }
        });
    }

    private static void idle() throws Exception {
        // The condition is already true, so idle returns after idleUntil's first check.
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return true;
            }
        });
    }

    /** The list with this id once its adapter holds n items (rows with header and footer). */
    static RecyclerView list(final Activity a, final int id, final int n) throws Exception {
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                // The view is looked up again on each poll and must be shown with exactly n items;
                // a hidden tab or a different count keeps the wait going.
                RecyclerView rv = (RecyclerView) a.findViewById(id);
                return rv != null && rv.isShown() && rv.getAdapter().getItemCount() == n;
            }
        });
        return (RecyclerView) a.findViewById(id);
    }

    /** The view of the list's item at this adapter position, laid out on screen. */
    static View row(RecyclerView rv, int pos) {
        // The scroll takes effect at the next layout, so the list is laid out at its current size
        // before the holder is looked up.
        rv.scrollToPosition(pos);
        layout(rv, rv.getWidth(), rv.getHeight());
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    static void layout(View v, int w, int h) {
        // Exact measure specs force this size; left and top stay where they are.
        v.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        v.layout(v.getLeft(), v.getTop(), v.getLeft() + w, v.getTop() + h);
    }

    static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    static String text(View root, int id) {
        TextView t = (TextView) root.findViewById(id);
        return t == null ? null : t.getText().toString();
    }

    static EditText type(Activity a, String text) {
        // Focus is set on the field and recorded as the activity's current focus before the text
        // is set. The field is returned so callers can send Enter to it.
        EditText et = (EditText) a.findViewById(R.id.et_yuejia_sou);
        et.requestFocus();
        shadowOf(a).setCurrentFocus(et);
        et.setText(text);
        return et;
    }

    static PopupWindow popup() {
        // The popup most recently shown anywhere in the app.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    static void pick(PopupWindow p, int position) {
        pick((AdapterView<?>) p.getContentView().findViewById(R.id.gv_camp_paixun), position);
    }

    static void pick(AdapterView<?> grid, int position) {
        // Clicks the item with no view, using the position as the id too.
        grid.performItemClick(null, position, position);
    }

    /** The screen the activity started next, which must be cls with this extra. */
    static Intent started(Activity a, Class<?> cls, String key, String value) {
        // Fails unless the next started intent names cls and carries value under key; returns the
        // intent for further checks.
        Intent i = nextStarted(a);
        assertEquals(cls.getName(), i.getComponent().getClassName());
        assertEquals(value, i.getStringExtra(key));
        return i;
    }
}
