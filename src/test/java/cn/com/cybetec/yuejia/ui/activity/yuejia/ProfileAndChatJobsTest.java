/*
 * Drives the personal-profile screen, the chat inbox and the chat name cache through Robolectric
 * against a backend that each test fills first with users, trips and guides. Each test then logs
 * someone in (or not), opens an activity and acts on its views, checking what is shown, the
 * intents started, toasts, stored records and what RongIM returns. The helpers share Robolectric's
 * record of the latest dialog: a snapshot is taken before a click so a newly opened sheet can be
 * told apart from an older one. Every cursor read through cached is closed after its first row is
 * taken.
 */
package cn.com.cybetec.yuejia.ui.activity.yuejia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.HashMap;
import java.util.concurrent.Callable;

import backend.BackendServer;
import cn.com.cybetec.yuejia.JobTestBase;
import cn.com.cybetec.yuejia.R;
import cn.com.cybetec.yuejia.db.FriendsInfoDB;
import cn.com.cybetec.yuejia.db.GroupInfoDB;
import cn.com.cybetec.yuejia.ui.activity.LoginActivity;
import cn.com.cybetec.yuejia.utils.SPUtils;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

/** A user's profile, chat, mute, report; the chat inbox, its name lookups and being kicked offline. */
public class ProfileAndChatJobsTest extends JobTestBase {

    /**
     * The cast throws ClassCastException if the id is not a TextView, and findViewById gives null,
     * so a NullPointerException, if the id is absent.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /**
     * The user id travels as the "userid" extra; named then holds the test until the header shows
     * the expected name, so later reads see loaded data and not placeholders.
     */
    private PersonalDetailsActivity openProfile(String userId, final String name) throws Exception {
        return named(open(PersonalDetailsActivity.class, intent(PersonalDetailsActivity.class, "userid", userId)), name);
    }

    /**
     * The same activity is returned so openProfile and the retry test can keep using it after the
     * wait.
     */
    private static PersonalDetailsActivity named(final PersonalDetailsActivity a, final String name) throws Exception {
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return name.equals(text(a, R.id.tv_personal_detail_name));
            }
        });
        return a;
    }

    /** Opens the top-right menu and clicks its button 1..3. */
    private static void menu(PersonalDetailsActivity a, int button, String expect) throws Exception {
        // Without this snapshot the wait below could match a sheet left over from an earlier menu
        // call and click the wrong dialog's button.
        final Dialog before = ShadowDialog.getLatestDialog();
        a.findViewById(R.id.rl_top_right).performClick();
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != before;
            }
        });
        // The 1-based button number maps onto these three ids; 0 or 4 would throw
        // ArrayIndexOutOfBoundsException.
        int[] ids = {R.id.btn_sheet_1, R.id.btn_sheet_2, R.id.btn_sheet_3};
        Button b = (Button) ShadowDialog.getLatestDialog().findViewById(ids[button - 1]);
        // Checking the label first proves which action is tapped, e.g. button 1 reads as mute
        // before muting and as cancel-mute afterwards.
        assertEquals(expect, b.getText().toString());
        b.performClick();
        // Runs the work queued by the click so the caller can check its toast or dialog at once.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Only the first row is read, and an empty cursor yields null; the cursor is closed on both
     * paths, so callers must not reuse it.
     */
    private static String cached(Cursor c, String column) {
        String v = c.moveToFirst() ? c.getString(c.getColumnIndex(column)) : null;
        c.close();
        return v;
    }

    @Test
    public void viewProfileChatMuteClearAndReport() throws Exception {
        // The owner gets a profile, one trip and one guide; a second user then logs in, so the
        // profile is seen by someone other than its owner.
        String owner = newUser("13900002101", "老张");
        data("user/updatePersoninfo.json", "userId", owner, "signature", "爱自驾", "sex", "男", "tag", "越野车主",
                "birthday", "2000-01-01");
        String trip = newTrip(owner, "周末去露营", "2130-05-01 08:00", "2130-05-02 18:00");
        Object guide = data("strategy/createStrategy.json", "userId", owner, "type", "1", "title", "川西攻略", "content", "路线",
                "city", "310100", "campsiteId", "");
        String me = newUser("13900002102", "小李");
        loginAs(me, "13900002102", "小李");

        PersonalDetailsActivity a = openProfile(owner, "老张");
        assertEquals("爱自驾", text(a, R.id.tv_personal_detail_about));
        assertEquals("男", text(a, R.id.tv_personal_detail_sex));
        assertEquals("越野车主", text(a, R.id.tv_personal_detail_type));
        assertEquals("上海市", text(a, R.id.tv_personal_detail_city));
        // The expected age is the current year minus 2000, so in 2030 the field must read "30".
        assertEquals("" + (Calendar.getInstance().get(Calendar.YEAR) - 2000), text(a, R.id.tv_personal_detail_age));
        // 15 points (a trip 10, a guide 5): three lv2 and three lv1 icons
        assertEquals(6, ((ViewGroup) a.findViewById(R.id.ll_person_detail_lv)).getChildCount());
        ListView trips = (ListView) a.findViewById(R.id.lv_pe_ta_activity);
        ListView guides = (ListView) a.findViewById(R.id.lv_pe_ta_publish);
        assertEquals(1, trips.getAdapter().getCount());
        assertEquals("周末去露营", text(trips.getAdapter().getView(0, null, trips), R.id.tv_item_hl_title));
        assertEquals("川西攻略", text(guides.getAdapter().getView(0, null, guides), R.id.tv_item_hl_title));
        // A null view with position 0 fires the list's item listener as a tap on the first row
        // would.
        trips.performItemClick(null, 0, 0);
        assertEquals(trip, nextStarted(a).getStringExtra("id"));
        guides.performItemClick(null, 0, 0);
        assertEquals(guide, nextStarted(a).getStringExtra("gonglieid"));
        // Loading the profile is expected to store the owner's name both in the local friends
        // table and in RongIM's user info.
        FriendsInfoDB db = new FriendsInfoDB(app);
        db.open();
        assertEquals("老张", cached(db.friendInfo(owner), FriendsInfoDB.FI_NAME));
        assertEquals("老张", RongIM.getInstance().getUserInfo(owner).getName());

        a.findViewById(R.id.btn_pd_chat).performClick();
        // Uri.encode percent-encodes the title, so the started URI must carry the encoded name
        // exactly.
        assertEquals("rong://cn.com.cybetec.yuejia/conversation/private?targetId=" + owner + "&title="
                + Uri.encode("老张"), nextStarted(a).getData().toString());

        // Muting, clearing history after its confirm dialog, unmuting (the label check proves the
        // toggle) and reporting must each succeed in this order.
        menu(a, 1, "消息免打扰");
        assertEquals("设置成功", lastToast());
        menu(a, 2, "清除聊天记录");
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定清除聊天记录吗？", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntilToast("清除成功");
        menu(a, 1, "取消消息免打扰");
        menu(a, 3, "举报");
        // Item 1 is the second report reason; the stored report must record type "0" and that
        // reason's text.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        idleUntilToast("举报成功");
        JSONObject report = stored("reports").get(0);
        assertEquals(me + "/" + owner + "/0/广告等垃圾信息", report.getString("userId") + "/"
                + report.getString("targetId") + "/" + report.getString("type") + "/" + report.getString("content"));
    }

    @Test
    public void inboxNamesAndKickedOffline() throws Exception {
        // The owner of one trip logs in, so that trip's group and the owner's own name are what
        // the inbox must resolve.
        String owner = newUser("13900002201", "老周");
        String trip = newTrip(owner, "青海湖环湖", "2130-06-01 08:00", "2130-06-05 18:00");
        loginAs(owner, "13900002201", "老周");
        MainActivity m = open(MainActivity.class, intent(MainActivity.class));

        m.findViewById(R.id.rl_top_right).performClick();
        // The top-right button on the home screen starts the conversation-list URI, with six query
        // parameters and private set to "false".
        Uri list = nextStarted(m).getData();
        assertEquals("/conversationlist", list.getPath());
        assertEquals(6, list.getQueryParameterNames().size());
        assertEquals("false", list.getQueryParameter("private"));

        // Neither name is known at first; after waitCached finds both rows, the same lookups
        // return them, with "(群)" appended to the trip title for the group.
        assertNull(RongIM.getInstance().getUserInfo(owner));
        assertNull(RongIM.getInstance().getGroupInfo(trip));
        waitCached(owner, trip);
        assertEquals("老周", RongIM.getInstance().getUserInfo(owner).getName());
        assertEquals("青海湖环湖(群)", RongIM.getInstance().getGroupInfo(trip).getName());

        // A QQ account is set up and authorized so the later check can see the kick handler
        // invalidate it.
        Platform.setAccount(QQ.NAME, "qq-2201", "老周", "");
        Platform qq = ShareSDK.getPlatform(m, QQ.NAME);
        qq.setPlatformActionListener(new PlatformActionListener() {
            public void onComplete(Platform p, int action, HashMap<String, Object> res) {
            }

            public void onError(Platform p, int action, Throwable t) {
            }

            public void onCancel(Platform p, int action) {
            }
        });
        qq.authorize();
        assertTrue(qq.isValid());
        // Fires the status listener that RongIM holds, as a login from another device would, and
        // the idle lets the app react.
        RongIM.getConnectionStatusListener().onChanged(
                RongIMClient.ConnectionStatusListener.ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("你的账号在其他设备登录,你是否重新登录?", shadowOf(d).getMessage().toString());
        // The default passed is true, so reading false proves the login flag was written as false.
        assertFalse((Boolean) SPUtils.get("sp_is_login", true));
        assertFalse(qq.isValid());
        assertEquals(View.VISIBLE, MainActivity.btn_my_login.getVisibility());
        // Confirming the dialog must lead to the login screen.
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LoginActivity.class.getName(), nextStarted(m).getComponent().getClassName());
    }

    /** Waits until the providers' server answers for this user and group are in the name cache. */
    private void waitCached(final String userId, final String groupId) throws Exception {
        // Both tables are opened once outside the condition; each poll reads a fresh cursor from
        // each, and cached closes it.
        final FriendsInfoDB friends = new FriendsInfoDB(app);
        final GroupInfoDB groups = new GroupInfoDB(app);
        friends.open();
        groups.open();
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return cached(friends.friendInfo(userId), FriendsInfoDB.FI_NAME) != null
                        && cached(groups.groupInfo(groupId), GroupInfoDB.GROUP_NAME) != null;
            }
        });
    }

    @Test
    public void cachedNamesAreUsedAndMissesAskTheServer() throws Exception {
        // One user and one trip are given cached names that differ from the server's names; the
        // others have no cached row.
        String hit = newUser("13900002301", "服务器名");
        String miss = newUser("13900002302", "新朋友");
        String hitTrip = newTrip(hit, "服务器群", "2130-07-01 08:00", "2130-07-02 18:00");
        String missTrip = newTrip(hit, "新群", "2130-07-03 08:00", "2130-07-04 18:00");
        loginAs(miss, "13900002302", "新朋友");
        FriendsInfoDB friends = new FriendsInfoDB(app);
        friends.open();
        // These rows are written before the home screen opens, so the providers see them on first
        // lookup.
        friends.insertFriend(hit, "缓存名", "http://img/hit.png");
        GroupInfoDB groups = new GroupInfoDB(app);
        groups.open();
        groups.insertGroup(hitTrip, "缓存群(群)", "http://img/g.png");
        open(MainActivity.class, intent(MainActivity.class));

        assertEquals("缓存名", RongIM.getInstance().getUserInfo(hit).getName());
        assertEquals("http://img/hit.png", RongIM.getInstance().getUserInfo(hit).getPortraitUri().toString());
        assertEquals("缓存群(群)", RongIM.getInstance().getGroupInfo(hitTrip).getName());
        // Misses return null at first and are filled from the server only after waitCached sees
        // their rows.
        assertNull(RongIM.getInstance().getUserInfo(miss));
        assertNull(RongIM.getInstance().getGroupInfo(missTrip));
        waitCached(miss, missTrip);
        assertEquals("新朋友", RongIM.getInstance().getUserInfo(miss).getName());
        assertEquals("新群(群)", RongIM.getInstance().getGroupInfo(missTrip).getName());
        // The cached rows keep their values, so the server answers did not overwrite the hits.
        assertEquals("缓存名", cached(friends.friendInfo(hit), FriendsInfoDB.FI_NAME));
        assertEquals("缓存群(群)", cached(groups.groupInfo(hitTrip), GroupInfoDB.GROUP_NAME));
    }

    @Test
    public void offlineOrFailedProfileCanRetry() throws Exception {
        String owner = newUser("13900002501", "老钱");
        // With the network off, the profile shows its retry view with the retry button and back
        // still enabled.
        online(false);
        PersonalDetailsActivity a = open(PersonalDetailsActivity.class, intent(PersonalDetailsActivity.class, "userid", owner));
        assertTrue(a.findViewById(R.id.not_data_wifi).isShown());
        assertTrue(a.findViewById(R.id.btn_wifi).isEnabled() && a.findViewById(R.id.rl_top_left).isEnabled());
        online(true);
        // Turning the network back on and tapping retry must load the profile, which named
        // confirms.
        a.findViewById(R.id.btn_wifi).performClick();
        named(a, "老钱");

        // The server field is moved to a newly started backend on port 0 before the old one stops;
        // opening the profile again must end in the retry view, not a name.
        BackendServer stopped = server;
        server = BackendServer.start(0);
        stopped.stop();
        a = open(PersonalDetailsActivity.class, intent(PersonalDetailsActivity.class, "userid", owner));
        idleUntilShown(a, R.id.not_data_wifi);
        assertTrue(a.findViewById(R.id.btn_wifi).isEnabled());
    }

    @Test
    public void chatAndMenuNeedLogin() throws Exception {
        // No one is logged in here, so chat and the menu must both send the user to login.
        String owner = newUser("13900002401", "老赵");
        PersonalDetailsActivity a = openProfile(owner, "老赵");
        Dialog before = ShadowDialog.getLatestDialog();
        a.findViewById(R.id.btn_pd_chat).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted(a).getComponent().getClassName());
        a.findViewById(R.id.rl_top_right).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LoginActivity.class.getName(), nextStarted(a).getComponent().getClassName());
        // The latest dialog is unchanged, so the menu button opened no sheet.
        assertTrue(ShadowDialog.getLatestDialog() == before);
    }
}
