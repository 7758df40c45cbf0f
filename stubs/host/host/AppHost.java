// Stand-in for the device that hosts the app: starts the backend replacement, points the app's HTTP proxy at it,
// opens the launcher under Robolectric, goes through the guide into the home screen and prints what each screen shows.
package host;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;
import cn.com.cybetec.yuejia.R;
import cn.com.cybetec.yuejia.ui.activity.GuideActivity;
import cn.com.cybetec.yuejia.ui.activity.yuejia.MainActivity;
import cn.com.cybetec.yuejia.widget.ImageCycleView;

/**
 * main runs the nested Device test through JUnit, with the port from the first argument (0 when
 * none is given), prints the trace of each failure and exits with 0 only when the run succeeded;
 * Device.run steps through the screens, calling idle to let posted work run and print to walk the
 * visible views.
 */
public class AppHost {

    static int port;

    public static void main(String[] args) {
        port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        Result result = JUnitCore.runClasses(Device.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Device {

        @Test
        public void run() throws Exception {
            BackendServer server = BackendServer.start(port);
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(server.port()));
            System.out.println("backend replacement on 127.0.0.1:" + server.port());

            GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
            ViewPager pager = (ViewPager) guide.findViewById(R.id.vp_guide);
            for (int i = 0; i < pager.getAdapter().getCount(); i++) {
                pager.setCurrentItem(i, false);
                idle(300);
                System.out.println("== 引导页 " + (i + 1));
                for (int c = 0; c < pager.getChildCount(); c++) {
                    if (pager.getChildAt(c).getLeft() == pager.getScrollX()) {
                        print(pager.getChildAt(c), "  ");
                    }
                }
            }
            guide.findViewById(R.id.goTo).performClick();
            Intent next = shadowOf(guide).getNextStartedActivity();

            MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
            idle(3000);
            System.out.println("== 首页");
            print(main.getWindow().getDecorView(), "  ");
            RecyclerView list = (RecyclerView) main.findViewById(R.id.rv_main_content);
            // a tall layout pass, so that every row of the list is bound and shown
            list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, list.getWidth(), 20000);
            System.out.println("== 首页列表");
            for (int i = 0; i < list.getChildCount(); i++) {
                print(list.getChildAt(i), "  ");
            }
            server.stop();
        }

        private static void idle(long millis) throws InterruptedException {
            long end = System.currentTimeMillis() + millis;
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
        }

        private static void print(View view, String indent) {
            if (view == null || (view.getVisibility() != View.VISIBLE && view.getAnimation() == null)) {
                return;
            }
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                System.out.println(indent + ((TextView) view).getText());
            }
            if (view instanceof ImageCycleView) {
                System.out.println(indent + "[轮播图 " + ((ViewPager) ((ViewGroup) view).getChildAt(0)).getAdapter().getCount() + " 张]");
            }
            if (view instanceof ViewGroup && !(view instanceof RecyclerView)) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    print(group.getChildAt(i), indent);
                }
            }
        }
    }
}
