/*
 * Runs the account screens end to end against the backend replacement from JobTestBase. Each test
 * opens a screen, fills its fields, clicks, and follows the started intent into the next screen,
 * then checks server state by calling the endpoints directly. The helpers cover the recurring
 * steps: waiting on preferences or toasts, confirming alert dialogs, handing a child screen's
 * result back, and pointing the proxy at a socket that accepts and hangs up, so the app sees an
 * unreachable server. The rules_ tests cover local input checks, server refusals, network failure
 * and sending a logged-out user to log in.
 */
package cn.com.cybetec.yuejia.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.util.concurrent.Callable;

import cn.com.cybetec.yuejia.JobTestBase;
import cn.com.cybetec.yuejia.R;
import cn.com.cybetec.yuejia.constant.SPConstant;
import cn.com.cybetec.yuejia.rongyun.ui.activity.ForgetPasswordActivity;
import cn.com.cybetec.yuejia.rongyun.ui.activity.UpdateNameActivity;
import cn.com.cybetec.yuejia.rongyun.ui.activity.UpdatePasswordActivity;
import cn.com.cybetec.yuejia.ui.activity.wo.AboutActivity;
import cn.com.cybetec.yuejia.ui.activity.wo.AccountSettingActivity;
import cn.com.cybetec.yuejia.ui.activity.wo.BindingPhoneActivity;
import cn.com.cybetec.yuejia.ui.activity.wo.MyAccountActivity;
import cn.com.cybetec.yuejia.ui.activity.wo.TagActivity;
import cn.com.cybetec.yuejia.ui.activity.yuejia.MainActivity;
import cn.com.cybetec.yuejia.utils.ImageUtils;
import cn.com.cybetec.yuejia.utils.SPUtils;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.tencent.qq.QQ;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.RongIMClient.ConnectionStatusListener.ConnectionStatus;

/** First run, log in, register, passwords, profile, phone binding, settings; then their rules. */
public class AccountJobsTest extends JobTestBase {

    private static <T extends Activity> T open(Class<T> cls) {
        return open(cls, new Intent());
    }

    /** Opens cls once the home screen exists. */
    private static <T extends Activity> T afterHome(Class<T> cls) {
        // Screens opened later update MainActivity's static views, such as tv_my_name, so the home
        // screen is built first.
        open(MainActivity.class);
        return open(cls);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * fields alternate a view id (Integer) and the text for that field. An odd count throws on the
     * last id.
     */
    private static void fill(Activity a, Object... fields) {
        for (int i = 0; i < fields.length; i += 2) {
            ((EditText) a.findViewById((Integer) fields[i])).setText((String) fields[i + 1]);
        }
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Fills the fields, clicks the button and expects the screen's own check to toast. */
    private static void check(Activity a, int button, String toast, Object... fields) {
        fill(a, fields);
        click(a, button);
        // Reads the latest toast without idling, so the screen must toast right inside the click.
        assertEquals(toast, lastToast());
    }

    /** Clicks; the server's refusal is toasted, then the screen's own failure text. */
    private static void refused(Activity a, int button, String serverText, String appText) throws Exception {
        // Reset so idleUntilToast cannot match a toast left from an earlier step.
        ShadowToast.reset();
        click(a, button);
        idleUntilToast(serverText);
        // The server's text comes first and the screen's own failure text is the latest toast, so
        // the order of the two is part of the check.
        assertEquals(appText, lastToast());
    }

    private static <T extends Activity> T follow(Activity from, Class<T> cls) {
        // Takes the next started intent off the queue. If nothing was started it is null, and the
        // next line fails with a NullPointerException rather than an assertion error.
        Intent next = nextStarted(from);
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return open(cls, next);
    }

    private static void waitSp(final String key, final String value) throws Exception {
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Compares as strings with "" as the default, so value must not be null.
                return value.equals(SPUtils.get(key, ""));
            }
        });
    }

    private static void confirm(String message) {
        // Only the latest alert dialog is checked, so the click just before must be the one that
        // opened it. The idle after the positive click runs whatever the click posted.
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(message, shadowOf(d).getMessage().toString());
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private interface Act {
        void on(Activity a);
    }

    /** Opens the screen started for a result, lets act finish it, and hands its result back. */
    private static void result(Activity from, Class<? extends Activity> cls, Act act) {
        // act must finish the child, or the assertion fails. Robolectric does not hand a finished
        // child's result back to the starter, so receiveResult delivers it by hand.
        Activity child = follow(from, cls);
        act.on(child);
        assertTrue(child.isFinishing());
        shadowOf(from).receiveResult(new Intent(from, cls), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /** Sends the app's next request to a port that only hangs up, as when the server can't be reached. */
    private static ServerSocket unreachable() throws Exception {
        // Port 0 picks a free port. The 15-second timeout bounds the accept in dialogCloses if the
        // app never connects.
        ServerSocket dead = new ServerSocket(0);
        dead.setSoTimeout(15000);
        System.setProperty("http.proxyPort", String.valueOf(dead.getLocalPort()));
        return dead;
    }

    /** Waits for the request to hit the hang-up, then for the progress dialog it opened to close. */
    private void dialogCloses(ServerSocket dead) throws Exception {
        // Blocks until one request connects, then closes the connection so that request fails.
        // Restoring the port right after sends retries to the real server again.
        dead.accept().close();
        dead.close();
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        idle();
        // Taken after idling, so it is the progress dialog the failed request left showing. It is
        // captured before the wait for it to close.
        final Dialog d = ShadowDialog.getLatestDialog();
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !d.isShowing();
            }
        });
    }

    private JSONObject profile(String id) throws Exception {
        // friendId and userId are both id, so the user's own profile is read.
        return (JSONObject) data("user/FriendDetail.json", "friendId", id, "userId", id);
    }

    private void assertLogin(String phone, String password, String userId) throws Exception {
        assertEquals(userId, ((JSONObject) data("userLogin/userLogin.json", "phone", phone, "password", password)).getString("userId"));
    }

    @Test
    public void firstRunShowsGuideThenHome() {
        GuideActivity guide = open(GuideActivity.class);
        ViewPager pager = (ViewPager) guide.findViewById(R.id.vp_guide);
        FragmentPagerAdapter pages = (FragmentPagerAdapter) pager.getAdapter();
        assertEquals("约驾", text(guide, R.id.main_title));
        // The start button is on the third page's fragment, whose view exists only once the pager
        // has moved there and idled.
        pager.setCurrentItem(2);
        idle();
        pages.getItem(2).getView().findViewById(R.id.goTo).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted(guide).getComponent().getClassName());
        assertTrue(guide.isFinishing());
        // The first pass stores the flag. Reopening the guide then starts home and finishes at
        // once.
        assertEquals(true, SPUtils.get(SPConstant.ISFIRST_KEY, false));

        GuideActivity again = open(GuideActivity.class);
        assertEquals(MainActivity.class.getName(), nextStarted(again).getComponent().getClassName());
        assertTrue(again.isFinishing());
    }

    @Test
    public void logInWithPhoneAndPassword() throws Exception {
        newUser("13900000002", "小明");
        MainActivity main = open(MainActivity.class);
        // A one-element array lets the anonymous listener pass the last connection status back to
        // the test.
        final ConnectionStatus[] im = {null};
        RongIM.setConnectionStatusListener(new RongIMClient.ConnectionStatusListener() {
            @Override
            public void onChanged(ConnectionStatus status) {
                im[0] = status;
            }
        });
        click(main, R.id.btn_my_login);
        LoginActivity login = follow(main, LoginActivity.class);
        fill(login, R.id.de_login_phone, "13900000002", R.id.de_login_password, "123456");
        click(login, R.id.de_login_sign);
        // The nickname showing up in preferences marks that the login answer was handled, and the
        // asserts below rely on that.
        waitSp("sp_my_nickname", "小明");
        assertTrue(login.isFinishing());
        assertEquals("小明", MainActivity.tv_my_name.getText().toString());
        assertEquals(View.GONE, MainActivity.btn_my_login.getVisibility());
        assertEquals(ConnectionStatus.CONNECTED, im[0]);
    }

    @Test
    public void logInWithQQ() throws Exception {
        LoginActivity login = afterHome(LoginActivity.class);
        click(login, R.id.ll_qq_login);
        // With no QQ account set, authorization reports it was cancelled and the login screen
        // stays open.
        idleUntilToast("授权操作已取消");
        assertFalse(login.isFinishing());

        // With an account set, the same click completes a third-party login. The nickname, the
        // party flag and the server profile all take the QQ name.
        Platform.setAccount(QQ.NAME, "qq-703", "QQ小王", "http://drive.example/images/qq.png");
        click(login, R.id.ll_qq_login);
        waitSp("sp_my_nickname", "QQ小王");
        assertTrue(ShadowToast.showedToast("授权成功"));
        assertEquals("QQ小王", MainActivity.tv_my_name.getText().toString());
        assertEquals(true, SPUtils.get("sp_is_party", false));
        assertEquals("QQ小王", profile((String) SPUtils.get("sp_user_id", "")).getString("nickName"));
        // The account is removed and cleared so later tests start without a QQ authorization.
        new QQ(login).removeAccount();
        Platform.setAccount(QQ.NAME, null, null, null);
    }

    @Test
    public void registerStepOne() throws Exception {
        LoginActivity login = afterHome(LoginActivity.class);
        click(login, R.id.de_login_register);
        RegisterActivity reg = follow(login, RegisterActivity.class);
        fill(reg, R.id.reg_phone, "13900000004");
        click(reg, R.id.reg_getcode);
        idleUntilToast(app.getString(R.string.messge_send));
        // Disabled once the SMS is sent.
        assertFalse(reg.findViewById(R.id.reg_getcode).isEnabled());
        fill(reg, R.id.reg_code, server.smsCode("13900000004"), R.id.reg_password, "abc123", R.id.reg_next_password, "abc123");
        click(reg, R.id.reg_button);
        idleUntilToast("注册成功,请上传资料");
        follow(reg, RegisterPersonalActivity.class);
        JSONObject r = (JSONObject) data("userLogin/userLogin.json", "phone", "13900000004", "password", "abc123");
        // The code and password from step one log in through the endpoint, and the returned id is
        // the one the screen stored.
        assertEquals("1", r.getString("isDisplay"));
        assertEquals(r.getString("userId"), SPUtils.get("sp_user_id", ""));
    }

    @Test
    public void registerStepTwoAfterLogInWithIncompleteProfile() throws Exception {
        // Only the first registration step is done, so logging in leads to the personal-data
        // screen instead of home.
        data("userLogin/sms.json", "type", "0", "phone", "13900000005");
        String id = (String) data("userLogin/registFirst.json", "validateCode", server.smsCode("13900000005"),
                "phone", "13900000005", "password", "123456");
        // The city field checked below is filled from this fix.
        setLocation(31.23, 121.47, "上海市", "上海市");
        LoginActivity login = afterHome(LoginActivity.class);
        fill(login, R.id.de_login_phone, "13900000005", R.id.de_login_password, "123456");
        click(login, R.id.de_login_sign);
        waitSp("sp_user_id", id);
        RegisterPersonalActivity reg = follow(login, RegisterPersonalActivity.class);
        idle();
        assertEquals("上海市", text(reg, R.id.tv_second_city));
        // Submitting without an avatar is refused before any request.
        check(reg, R.id.btn_second_submit, "请上传图像");

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        click(reg, R.id.ll_register_icon);
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.btn_popup_album).performClick();
        // The album result leads to a crop request. No crop runs here, so the test writes the
        // cropped file itself at ImageUtils.cropImageUri.
        Intent pick = nextStarted(reg);
        shadowOf(reg).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///sdcard/DCIM/me.jpg")));
        Intent crop = nextStarted(reg);
        picture(new File(ImageUtils.cropImageUri.getPath()));
        // The first crop result uploads into the hang-up, and its progress dialog must close.
        // Delivering the same result again retries against the real server.
        ServerSocket dead = unreachable();
        shadowOf(reg).receiveResult(crop, Activity.RESULT_OK, null);
        dialogCloses(dead);
        shadowOf(reg).receiveResult(crop, Activity.RESULT_OK, null);
        idleUntilToast("头像上传成功");
        // Compared with the profile's avatar at the end of the test.
        String face = (String) SPUtils.get("sp_user_face", "");

        fill(reg, R.id.et_register_nickname, "小五");
        // Same failure-then-retry pattern for the submit button.
        dead = unreachable();
        click(reg, R.id.btn_second_submit);
        dialogCloses(dead);
        click(reg, R.id.btn_second_submit);
        waitSp("sp_my_nickname", "小五");
        assertTrue(reg.isFinishing());
        assertEquals("小五", MainActivity.tv_my_name.getText().toString());
        JSONObject me = profile(id);
        assertEquals("小五", me.getString("nickName"));
        assertEquals("上海市", me.getString("city"));
        assertEquals(face, me.getString("avatar"));
    }

    @Test
    public void resetForgottenPassword() throws Exception {
        String id = newUser("13900000006", "小六");
        LoginActivity login = afterHome(LoginActivity.class);
        click(login, R.id.de_login_forgot);
        ForgetPasswordActivity forget = follow(login, ForgetPasswordActivity.class);
        fill(forget, R.id.forget_phone, "13900000006");
        click(forget, R.id.forget_getcode);
        idleUntilToast(app.getString(R.string.messge_send));
        // 16 characters, the upper bound of the 6~16 rule that the rules test checks.
        fill(forget, R.id.forget_code, server.smsCode("13900000006"), R.id.forget_password, "6543210987654321",
                R.id.forget_password1, "6543210987654321");
        click(forget, R.id.forget_button);
        idleUntilToast("找回成功");
        assertTrue(forget.isFinishing());
        assertLogin("13900000006", "6543210987654321", id);
    }

    @Test
    public void changePasswordFromSettings() throws Exception {
        String id = newUser("13900000007", "小七");
        loginAs(id, "13900000007", "小七");
        MainActivity main = open(MainActivity.class);
        click(main, R.id.nav_setting);
        AccountSettingActivity settings = follow(main, AccountSettingActivity.class);
        click(settings, R.id.ac_set_change_pswd);
        UpdatePasswordActivity update = follow(settings, UpdatePasswordActivity.class);
        fill(update, R.id.old_password, "123456", R.id.new_password, "888888", R.id.new_password2, "888888");
        click(update, R.id.update_pswd_confirm);
        idleUntilToast("修改成功");
        assertLogin("13900000007", "888888", id);
        // A second change from the same screen uses 888888 as the old password, and the stored
        // password follows the new value.
        fill(update, R.id.old_password, "888888", R.id.new_password, "999999", R.id.new_password2, "999999");
        click(update, R.id.update_pswd_confirm);
        waitSp("sp_my_password", "999999");
        assertLogin("13900000007", "999999", id);
    }

    @Test
    public void editProfile() throws Exception {
        String id = newUser("13900000008", "小八");
        loginAs(id, "13900000008", "小八");
        MainActivity main = open(MainActivity.class);
        click(main, R.id.civ_my_avatar);
        MyAccountActivity account = follow(main, MyAccountActivity.class);
        // Masked as the first three and last four digits.
        assertEquals("139****0008", text(account, R.id.tv_my_phone));

        click(account, R.id.rl_my_username);
        result(account, UpdateNameActivity.class, new Act() {
            @Override
            public void on(Activity a) {
                assertEquals("小八", text(a, R.id.update_name));
                fill(a, R.id.update_name, "八哥");
                click(a, R.id.rl_top_right);
            }
        });
        waitSp("sp_my_nickname", "八哥");
        assertEquals("八哥", MainActivity.tv_my_name.getText().toString());

        click(account, R.id.rl_my_sex);
        // Item 1 of the sex dialog is 女.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        waitSp("sp_my_sex", "女");

        click(account, R.id.rl_my_age);
        // DatePicker months are zero-based, so the updateDate call below with month 4 gives May,
        // and the stored date is 1990-05-20.
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        ((DatePicker) ((ViewGroup) shadowOf(picker).getView()).getChildAt(0)).updateDate(1990, 4, 20);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitSp("sp_my_age", "1990-05-20");

        click(account, R.id.rl_my_city);
        result(account, CityPickerActivity.class, new Act() {
            @Override
            public void on(Activity a) {
                ListView cities = (ListView) a.findViewById(R.id.lv_city);
                for (int i = 0; i < cities.getCount(); i++) {
                    // Clicks every row whose item equals 杭州市; the click finishes the picker.
                    if (cities.getItemAtPosition(i).equals("杭州市")) cities.performItemClick(null, i, i);
                }
            }
        });
        waitSp("sp_my_city", "杭州市");

        click(account, R.id.rl_my_tag);
        result(account, TagActivity.class, new Act() {
            @Override
            public void on(Activity a) {
                ((ListView) a.findViewById(R.id.lv_tag)).setItemChecked(0, true);
                click(a, R.id.rl_top_right);
            }
        });
        // Checking row 0 is expected to store element 1 of driving_person, so the list rows are
        // one behind the array.
        String tag = app.getResources().getStringArray(R.array.driving_person)[1];
        waitSp("sp_my_tag", tag);
        assertEquals("杭州市", text(account, R.id.tv_my_city));

        JSONObject me = profile(id);
        assertEquals("八哥", me.getString("nickName"));
        assertEquals("女", me.getString("sex"));
        assertEquals("1990-05-20", me.getString("birthday"));
        assertEquals("杭州市", me.getString("city"));
        assertEquals(tag, me.getString("type"));
    }

    @Test
    public void bindPhoneForThirdPartyUser() throws Exception {
        // The third-party user is created through partyLogin and has no phone, so the account
        // screen offers binding instead of a number.
        String id = ((JSONObject) data("userLogin/partyLogin.json", "userId", "wx-909", "avatar", "", "type", "1",
                "nickName", "微信小九")).getString("userId");
        loginAs(id, "", "微信小九");
        SPUtils.put("sp_is_party", true);
        MainActivity main = open(MainActivity.class);
        click(main, R.id.civ_my_avatar);
        MyAccountActivity account = follow(main, MyAccountActivity.class);
        assertEquals("绑定手机号", text(account, R.id.tv_my_phone));
        click(account, R.id.rl_my_phone);
        BindingPhoneActivity bind = follow(account, BindingPhoneActivity.class);
        fill(bind, R.id.ed_bd_phone, "13900000009");
        click(bind, R.id.btn_bd_code);
        idleUntilToast("短信已发出,请注意查收");
        fill(bind, R.id.ed_bd_code, server.smsCode("13900000009"), R.id.ed_bd_password, "999999");
        click(bind, R.id.btn_bd_ok);
        idleUntilToast("绑定成功");
        assertTrue(bind.isFinishing());
        // Binding clears the party flag. The bound phone and the password set here now log in as
        // the same user id.
        assertEquals(false, SPUtils.get("sp_is_party", true));
        assertLogin("13900000009", "999999", id);
    }

    @Test
    public void settingsCacheVersionAboutLogOut() throws Exception {
        String id = newUser("13900000010", "小十");
        loginAs(id, "13900000010", "小十");
        MainActivity main = open(MainActivity.class);
        // A 4 KB file in the cache dir gives the clear something to delete.
        File cached = new File(app.getCacheDir(), "old.bin");
        FileOutputStream out = new FileOutputStream(cached);
        out.write(new byte[4096]);
        out.close();
        click(main, R.id.nav_setting);
        AccountSettingActivity settings = follow(main, AccountSettingActivity.class);

        click(settings, R.id.ac_set_clean);
        confirm("是否清除缓存?");
        assertEquals("清除成功", lastToast());
        assertFalse(cached.exists());
        // After clearing, the cache size reads 0.0KB.
        assertEquals("(0.0KB)", text(settings, R.id.tv_set_cache));

        click(settings, R.id.rl_set_change_version);
        // The version check answers that this is the latest version.
        idleUntilToast("已经是最新版本");

        click(settings, R.id.ac_set_change_about);
        assertEquals("关于享自驾", text(follow(settings, AboutActivity.class), R.id.tv_top_title));

        click(settings, R.id.ac_set_exit);
        confirm("是否退出登录?");
        assertEquals(false, SPUtils.get("sp_is_login", true));
        assertEquals(View.VISIBLE, MainActivity.btn_my_login.getVisibility());
        assertTrue(settings.isFinishing());
    }

    @Test
    public void rules_emptyAndMalformedPhone() {
        String empty = app.getString(R.string.phone_number_is_null), bad = app.getString(R.string.Illegal_phone_number);
        LoginActivity login = afterHome(LoginActivity.class);
        check(login, R.id.de_login_sign, empty);
        // Ten digits: too short.
        check(login, R.id.de_login_sign, bad, R.id.de_login_phone, "1390000001");
        RegisterActivity reg = open(RegisterActivity.class);
        check(reg, R.id.reg_getcode, empty);
        // Eleven digits, but the first is 2.
        check(reg, R.id.reg_getcode, bad, R.id.reg_phone, "23900000011");
        BindingPhoneActivity bind = open(BindingPhoneActivity.class);
        // The binding screen uses its own text for an empty phone, not the shared string resource.
        check(bind, R.id.btn_bd_ok, "手机号不能为空");
        // Twelve digits: too long.
        check(bind, R.id.btn_bd_code, bad, R.id.ed_bd_phone, "139000000111");
    }

    @Test
    public void rules_passwordLengthMismatchAndWrongOldPassword() throws Exception {
        String id = newUser("13900000012", "十二");
        loginAs(id, "13900000012", "十二");
        RegisterActivity reg = afterHome(RegisterActivity.class);
        // Phone and code are filled once. Each check refills only the fields it names, so values
        // from earlier checks carry over.
        fill(reg, R.id.reg_phone, "13900000112", R.id.reg_code, "123456");
        check(reg, R.id.reg_button, "密码长度为6~16,请重新输入", R.id.reg_password, "12345");
        check(reg, R.id.reg_button, "密码长度为6~16,请重新输入", R.id.reg_password, "12345678901234567");
        // 16 and 15 characters are both in range, so the mismatch is what gets reported.
        check(reg, R.id.reg_button, "两次输入的密码不一致，请重新输入", R.id.reg_password, "1234567890123456",
                R.id.reg_next_password, "123456789012345");

        ForgetPasswordActivity forget = open(ForgetPasswordActivity.class);
        fill(forget, R.id.forget_phone, "13900000012", R.id.forget_code, "123456");
        check(forget, R.id.forget_button, app.getString(R.string.passwords_do_not_match),
                R.id.forget_password, "654321", R.id.forget_password1, "654322");

        UpdatePasswordActivity update = open(UpdatePasswordActivity.class);
        check(update, R.id.update_pswd_confirm, app.getString(R.string.original_password_mistake),
                R.id.old_password, "000000", R.id.new_password, "888888", R.id.new_password2, "888888");
        // new_password still holds 888888 from the check above; only the confirmation changes.
        check(update, R.id.update_pswd_confirm, app.getString(R.string.passwords_do_not_match),
                R.id.old_password, "123456", R.id.new_password2, "888889");
        // None of the refused changes reached the server.
        assertLogin("13900000012", "123456", id);
    }

    @Test
    public void rules_wrongSmsCodeIsRefusedByTheServer() throws Exception {
        String id = newUser("13900000013", "十三");
        RegisterActivity reg = afterHome(RegisterActivity.class);
        fill(reg, R.id.reg_phone, "13900000113");
        click(reg, R.id.reg_getcode);
        idleUntilToast(app.getString(R.string.messge_send));
        // A five-digit code passes the screen's checks and is refused by the server.
        fill(reg, R.id.reg_code, "00000", R.id.reg_password, "123456", R.id.reg_next_password, "123456");
        refused(reg, R.id.reg_button, "验证码错误", "注册失败");
        // A failed registration starts no next screen.
        assertEquals(null, nextStarted(reg));

        ForgetPasswordActivity forget = open(ForgetPasswordActivity.class);
        fill(forget, R.id.forget_phone, "13900000013", R.id.forget_code, "00000", R.id.forget_password, "654321",
                R.id.forget_password1, "654321");
        refused(forget, R.id.forget_button, "验证码错误", "找回失败");
        assertFalse(forget.isFinishing());
        assertLogin("13900000013", "123456", id);
    }

    @Test
    public void rules_unreachableServerClosesTheProgressDialog() throws Exception {
        String id = newUser("13900000015", "十五");
        LoginActivity login = afterHome(LoginActivity.class);
        fill(login, R.id.de_login_phone, "13900000015", R.id.de_login_password, "123456");
        // Each screen gets its own hang-up socket, and dialogCloses restores the proxy before the
        // next block.
        ServerSocket dead = unreachable();
        click(login, R.id.de_login_sign);
        dialogCloses(dead);
        assertFalse(login.isFinishing());

        RegisterActivity reg = open(RegisterActivity.class);
        fill(reg, R.id.reg_phone, "13900000115", R.id.reg_code, "12345", R.id.reg_password, "123456",
                R.id.reg_next_password, "123456");
        dead = unreachable();
        click(reg, R.id.reg_button);
        dialogCloses(dead);

        ForgetPasswordActivity forget = open(ForgetPasswordActivity.class);
        fill(forget, R.id.forget_phone, "13900000015", R.id.forget_code, "12345", R.id.forget_password, "654321",
                R.id.forget_password1, "654321");
        dead = unreachable();
        click(forget, R.id.forget_button);
        dialogCloses(dead);

        loginAs(id, "13900000015", "十五");
        UpdatePasswordActivity update = open(UpdatePasswordActivity.class);
        fill(update, R.id.old_password, "123456", R.id.new_password, "888888", R.id.new_password2, "888888");
        dead = unreachable();
        click(update, R.id.update_pswd_confirm);
        dialogCloses(dead);

        MyAccountActivity account = open(MyAccountActivity.class);
        click(account, R.id.rl_my_sex);
        dead = unreachable();
        // Choosing the sex item sends the request itself, so the socket is set up after the dialog
        // opens and before the item is clicked.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        dialogCloses(dead);
        // None of the interrupted requests changed the password.
        assertLogin("13900000015", "123456", id);
    }

    @Test
    public void rules_loggedOutUserIsSentToLogIn() {
        MainActivity main = open(MainActivity.class);
        // Each entry point must start LoginActivity. nextStarted consumes the intent, so every
        // pass of the loop checks its own click.
        for (int id : new int[]{R.id.civ_my_avatar, R.id.nav_setting, R.id.nav_activity, R.id.nav_red,
                R.id.nav_collection, R.id.nav_score, R.id.iv_main_add, R.id.rl_top_right}) {
            click(main, id);
            assertEquals(LoginActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        }
    }

    @Test
    public void rules_refusalsShowTheServerText() throws Exception {
        newUser("13900000014", "十四");
        LoginActivity login = afterHome(LoginActivity.class);
        // Seven characters pass the local length rule, so the refusal comes from the server.
        fill(login, R.id.de_login_phone, "13900000014", R.id.de_login_password, "1234567");
        refused(login, R.id.de_login_sign, "密码错误", "登录失败");
        assertFalse(login.isFinishing());
        assertEquals(View.VISIBLE, MainActivity.btn_my_login.getVisibility());

        RegisterActivity reg = open(RegisterActivity.class);
        fill(reg, R.id.reg_phone, "13900000014");
        refused(reg, R.id.reg_getcode, "该手机号已注册", "验证码发送失败");
        // The code button stays enabled when sending fails, unlike after a successful send.
        assertTrue(reg.findViewById(R.id.reg_getcode).isEnabled());
    }
}
