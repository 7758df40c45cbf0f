/*
 * Sends the receiver's broadcast action with push-style extras. Action 10001 carries a JSON
 * payload as UTF-8 bytes, and action 10002 carries a client id. Type 4 lights the red-packet dot
 * and leaves the raiders dot hidden. Type 1 lights the good-news dot and stores its content in the
 * new_news preferences. The client id is not stored on the server while logged out, and reaches it
 * once a session and the cid flag are saved.
 */
package cn.com.cybetec.yuejia.broadcast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

import cn.com.cybetec.yuejia.JobTestBase;
import cn.com.cybetec.yuejia.constant.SPConstant;
import cn.com.cybetec.yuejia.ui.activity.yuejia.MainActivity;
import cn.com.cybetec.yuejia.utils.SPUtils;

/** Getui's broadcasts light the home dots by message type; the client id reaches the server once logged in. */
public class PushReceiverTest extends JobTestBase {

    private void push(Intent extras) {
        // Idling after the send lets the receiver, and anything it posts to the main thread,
        // finish before the caller asserts.
        app.sendBroadcast(new Intent("com.igexin.sdk.action.cn.com.cybetec.yuejia").putExtras(extras));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void message(String type, String content) throws Exception {
        // The payload is built by concatenation, so type and content must not contain quotes or
        // backslashes.
        push(new Intent().putExtra("action", 10001).putExtra("taskid", "t").putExtra("messageid", "m").putExtra("payload",
                ("{\"type\":\"" + type + "\",\"content\":\"" + content + "\",\"time\":\"2130-05-01\"}").getBytes("UTF-8")));
    }

    @Test
    public void messagesLightTheirDotsAndTheClientIdIsPostedOnceLoggedIn() throws Exception {
        // The home screen must exist first, because the asserts read its static dot views.
        Robolectric.buildActivity(MainActivity.class).setup();
        message("4", "新红包");
        assertEquals(View.VISIBLE, MainActivity.iv_main_red.getVisibility());
        assertEquals(View.GONE, MainActivity.iv_main_raiders.getVisibility());
        message("1", "喜讯来了");
        assertEquals(View.VISIBLE, MainActivity.iv_main_good.getVisibility());
        assertEquals("喜讯来了", app.getSharedPreferences("new_news", 0).getString("content", ""));

        final String id = newUser("13900000040", "推送");
        push(new Intent().putExtra("action", 10002).putExtra("clientid", "cid-40"));
        // A refused post leaves nothing to poll for, so a fixed wait precedes the check that the
        // server still holds an empty push id.
        Thread.sleep(1500);
        assertEquals("", server.pushId(id));
        loginAs(id, "13900000040", "推送");
        // No second broadcast is sent: saving the session and the cid flag must be enough for the
        // id received earlier to be posted.
        SPUtils.put(SPConstant.SP_CID_IS_GET, true);
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "cid-40".equals(server.pushId(id));
            }
        });
    }
}
