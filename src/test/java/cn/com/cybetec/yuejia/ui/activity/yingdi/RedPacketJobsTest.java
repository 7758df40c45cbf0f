/*
 * Robolectric tests of the red packet screens: the camp packet list with its sort, type and region
 * pop-ups, keyword search, the single packet screen that claims a packet or shows its QR code, and
 * the user's own packet list. Tests click views by id and then poll with rows or shows until the
 * list or a text reaches the expected value. Server state is arranged with the test base's data
 * and stored calls. Network failure is simulated by pointing http.proxyPort at port 1 and
 * restoring it before a retry. Because texts reads only the rows the RecyclerView has laid out,
 * the class runs on a tall h1500dp screen.
 */
package cn.com.cybetec.yuejia.ui.activity.yingdi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import cn.com.cybetec.yuejia.JobTestBase;
import cn.com.cybetec.yuejia.R;
import cn.com.cybetec.yuejia.entity.TypeEntity;
import cn.com.cybetec.yuejia.ui.activity.wo.MyRedActivity;

/** Camp red packets, one packet (claim, QR), my red packets; and their rules. */
@Config(qualifiers = "h1500dp")
public class RedPacketJobsTest extends JobTestBase {

    /** The texts of the views with this id in the list's rows, top to bottom. */
    public static List<String> texts(RecyclerView rv, int id) {
        // Only laid-out child rows are read, so rows not bound as children are missing; a row
        // without the id is skipped instead of adding a null.
        List<String> l = new ArrayList<String>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            View t = rv.getChildAt(i).findViewById(id);
            if (t != null) l.add(((TextView) t).getText().toString());
        }
        return l;
    }

    /** Waits until the rows show these texts under the id. */
    public static void rows(final RecyclerView rv, final int id, String... want) throws Exception {
        // List equality checks order and length, so extra rows or a different order keep the wait
        // going.
        final List<String> w = Arrays.asList(want);
        try {
            idleUntil(new Callable<Boolean>() {
                public Boolean call() {
                    return texts(rv, id).equals(w);
                }
            });
        } catch (AssertionError e) {
            // Reached when idleUntil gives up; this repeats the comparison so the failure shows
            // the expected and the actual row texts.
            assertEquals(w, texts(rv, id));
        }
    }

    /** Waits until the view with this id shows the text. */
    public static void shows(Activity a, int id, final String want) throws Exception {
        final TextView t = (TextView) a.findViewById(id);
        try {
            idleUntil(new Callable<Boolean>() {
                public Boolean call() {
                    return t.getText().toString().equals(want);
                }
            });
        } catch (AssertionError e) {
            // As in rows, a timeout is turned into a failure that reports both texts.
            assertEquals(want, t.getText().toString());
        }
    }

    /**
     * The sort and the type pop-ups both hold their options in a grid with the id gv_camp_paixun;
     * the click passes a null view and uses the position as the item id.
     */
    private static void pick(PopupWindow pop, int position) {
        ((AdapterView<?>) pop.getContentView().findViewById(R.id.gv_camp_paixun)).performItemClick(null, position, position);
    }

    /**
     * The "id" extra picks the mode, as the tests below show: 0 shows the claim button, 1 shows
     * the QR code and hides the claim button.
     */
    private CampRedActivity packet(String redid, int id) {
        return open(CampRedActivity.class, intent(CampRedActivity.class, "redid", redid).putExtra("id", id));
    }

    /**
     * Creates the user and logs in, so claims are recorded under the returned uid.
     */
    private String user(String phone) throws Exception {
        String uid = newUser(phone, "红包客");
        loginAs(uid, phone, "红包客");
        return uid;
    }

    @Test
    public void browseAndSearchRedPackets() throws Exception {
        CamplistRedActivity a = open(CamplistRedActivity.class, intent(CamplistRedActivity.class));
        RecyclerView rv = (RecyclerView) a.findViewById(R.id.rlv_cp_list);
        // 倒计时: the soonest to end first
        rows(rv, R.id.item_tv_myred_money, "20元", "30元", "80元", "100元", "40元", "50元");
        assertEquals("东方绿舟房车营地", texts(rv, R.id.item_tv_myred_address).get(0));
        assertTrue(texts(rv, R.id.item_tv_myred_validity).get(0).endsWith("天"));

        a.findViewById(R.id.ll_type_sorting).performClick();
        // The second sort option orders the packets by amount, highest first.
        pick(CamplistRedActivity.popRight, 1);
        rows(rv, R.id.item_tv_myred_money, "100元", "80元", "50元", "40元", "30元", "20元");
        rv.getChildAt(0).findViewById(R.id.item_tv_myred_state).performClick();
        Intent claim = nextStarted(a);
        assertEquals(CampRedActivity.class.getName(), claim.getComponent().getClassName());
        // Opened from the list, a packet uses claim mode 0; the top row after sorting is packet
        // 13, the 100元 one.
        assertEquals(0, claim.getIntExtra("id", -1));
        assertEquals("13", claim.getStringExtra("redid"));

        a.findViewById(R.id.ll_type_type).performClick();
        // The third type option leaves only the two 千岛湖 packets.
        pick(CamplistRedActivity.popMid, 2);
        rows(rv, R.id.item_tv_myred_title, "千岛湖森林营地50元露营红包", "千岛湖森林营地烧烤套餐券");

        a.findViewById(R.id.ll_type_city).performClick();
        ListView regions = (ListView) CamplistRedActivity.popLeft.getContentView().findViewById(R.id.lv_camp_left);
        // The region pop-up is a list of groups, each with its own grid; the second group's view
        // is built directly and its third item is clicked.
        View east = regions.getAdapter().getView(1, null, regions);
        ((AdapterView<?>) east.findViewById(R.id.gv_camp_paixun)).performItemClick(null, 2, 2);
        assertEquals("江苏", CamplistRedActivity.tv_type_city.getText().toString());
        // With no texts given, this waits for an empty list, since no packet is in 江苏.
        rows(rv, R.id.item_tv_myred_title);

        a.findViewById(R.id.rl_top_right).performClick();
        RedQueryActivity q = open(RedQueryActivity.class, nextStarted(a));
        EditText keyword = (EditText) q.findViewById(R.id.et_yuejia_sou);
        keyword.setText("太湖");
        shadowOf(q).setCurrentFocus(keyword);
        q.findViewById(R.id.tv_yuejia_sou).performClick();
        RecyclerView found = (RecyclerView) q.findViewById(R.id.rcv_content);
        rows(found, R.id.tv_serch_self_driver_title, "太湖房车营位100元红包");
        found.getChildAt(0).performClick();
        Intent open = nextStarted(q);
        // A search result opens the same packet in the same claim mode as the list does.
        assertEquals(0, open.getIntExtra("id", -1));
        assertEquals("13", open.getStringExtra("redid"));
    }

    @Test
    public void searchKeywordRequired() throws Exception {
        RedQueryActivity q = open(RedQueryActivity.class, intent(RedQueryActivity.class));
        ((EditText) q.findViewById(R.id.et_yuejia_sou)).setText("   ");
        q.findViewById(R.id.tv_yuejia_sou).performClick();
        assertEquals("你搜索的关键字不能为空", lastToast());
        // The adapter holds one item besides the results, so a count of one means no results were
        // added.
        assertEquals(0, ((RecyclerView) q.findViewById(R.id.rcv_content)).getAdapter().getItemCount() - 1);
    }

    @Test
    public void claimRedPacketAndShowItsQrCode() throws Exception {
        String uid = user("13900000331");
        CampRedActivity r = packet("13", 0);
        shows(r, R.id.tv_camp_red_title, "太湖房车营位100元红包");
        // The number reads remaining/total: 20/20 before the claim and 19/20 after it.
        shows(r, R.id.tv_camp_red_number, "20/20");
        shows(r, R.id.tv_ar_money, "100元");
        shows(r, R.id.tv_camp_red_term, "2130-09-30 23:59:59");
        shows(r, R.id.tv_camp_red_content, "房车营位两晚及以上可用。");
        r.findViewById(R.id.btn_camp_red_receive).performClick();
        idleUntilToast("领取成功");
        // A newly opened screen loads the count again, so the drop is read from the server.
        shows(packet("13", 0), R.id.tv_camp_red_number, "19/20");
        // The server's list for this user confirms that the claim was recorded.
        JSONArray mine = (JSONArray) data("news/myselfCouponList.json", "userId", uid, "id", "0", "pageSize", "20");
        assertEquals("13", mine.getJSONObject(0).getString("couponId"));

        CampRedActivity qr = packet("13", 1);
        shows(qr, R.id.tv_red_number, "YJ-TH-0100");
        assertEquals(View.VISIBLE, qr.findViewById(R.id.ll_cp_redewm).getVisibility());
        assertEquals(View.GONE, qr.findViewById(R.id.btn_camp_red_receive).getVisibility());
        // The QR bitmap's pixels are decoded with ZXing, and the decoded text must equal the code
        // number shown above it.
        Bitmap b = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.iv_red_ewm)).getDrawable()).getBitmap();
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        assertEquals("YJ-TH-0100", new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(b.getWidth(), b.getHeight(), px)))).getText());
    }

    @Test
    public void retryAfterFailedLoadReloadsTheSamePackets() throws Exception {
        // The real proxy port is kept for restoring later; port 1 makes each request fail.
        String port = System.getProperty("http.proxyPort");
        System.setProperty("http.proxyPort", "1");
        // Clears the list screen's static packets so it starts with none and shows the failure
        // view.
        CamplistRedActivity.dateList.clear();
        CamplistRedActivity l = open(CamplistRedActivity.class, intent(CamplistRedActivity.class));
        CampRedActivity r = packet("16", 0);
        String failed = app.getString(R.string.jiazaishibai);
        shows(l, R.id.tv_wifi, failed);
        shows(r, R.id.tv_wifi, failed);
        // The pause and the extra idle let any work still posted run before the failure overlays
        // are checked.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, l.findViewById(R.id.not_data_wifi).getVisibility());
        assertEquals(View.VISIBLE, r.findViewById(R.id.not_data_wifi).getVisibility());

        // Restored before the retries so that they succeed.
        System.setProperty("http.proxyPort", port);
        r.findViewById(R.id.btn_wifi).performClick();
        shows(r, R.id.tv_camp_red_title, "黄山景区营地门票优惠券");
        l.findViewById(R.id.btn_wifi).performClick();
        // The retry reloads the full list in the same default order.
        rows((RecyclerView) l.findViewById(R.id.rlv_cp_list), R.id.item_tv_myred_money, "20元", "30元", "80元", "100元", "40元", "50元");
        assertEquals(View.GONE, r.findViewById(R.id.not_data_wifi).getVisibility());
        // After a successful reload the overlay goes away and claim mode shows its button again.
        assertEquals(View.VISIBLE, r.findViewById(R.id.btn_camp_red_receive).getVisibility());
    }

    @Test
    public void retryAfterFailedFilterReloadsTheFirstPage() throws Exception {
        CamplistRedActivity a = open(CamplistRedActivity.class, intent(CamplistRedActivity.class));
        RecyclerView rv = (RecyclerView) a.findViewById(R.id.rlv_cp_list);
        rows(rv, R.id.item_tv_myred_money, "20元", "30元", "80元", "100元", "40元", "50元");
        String port = System.getProperty("http.proxyPort");
        // Only the filter request fails here, since the list has already loaded.
        System.setProperty("http.proxyPort", "1");
        a.findViewById(R.id.ll_type_type).performClick();
        pick(CamplistRedActivity.popMid, 2);
        shows(a, R.id.tv_wifi, app.getString(R.string.jiazaishibai));
        System.setProperty("http.proxyPort", port);
        a.findViewById(R.id.btn_wifi).performClick();
        // With no amount sort chosen, the same type filter lists the two packets in the opposite
        // order to the browse test.
        rows(rv, R.id.item_tv_myred_title, "千岛湖森林营地烧烤套餐券", "千岛湖森林营地50元露营红包");
    }

    @Test
    public void reopenedScreenOffersItsOwnCurrentRegion() throws Exception {
        // The first screen's region is Shanghai.
        setLocation(31.23, 121.47, "上海市", "上海市");
        CamplistRedActivity a = open(CamplistRedActivity.class, intent(CamplistRedActivity.class));
        shadowOf(Looper.getMainLooper()).idle();
        a.findViewById(R.id.ll_type_city).performClick();
        // The pop-up is dismissed and the screen is left through the top-left button before the
        // location changes.
        CamplistRedActivity.popLeft.dismiss();
        a.findViewById(R.id.rl_top_left).performClick();
        // The location moves to 浙江省; popLeft is static, so the check below shows that the new
        // screen offers its own current region instead of the first screen's.
        setLocation(30.27, 120.15, "杭州市", "浙江省");
        CamplistRedActivity b = open(CamplistRedActivity.class, intent(CamplistRedActivity.class));
        shadowOf(Looper.getMainLooper()).idle();
        b.findViewById(R.id.ll_type_city).performClick();
        ListView regions = (ListView) CamplistRedActivity.popLeft.getContentView().findViewById(R.id.lv_camp_left);
        AdapterView<?> here = (AdapterView<?>) regions.getAdapter().getView(0, null, regions).findViewById(R.id.gv_camp_paixun);
        assertEquals("浙江省", ((TypeEntity) here.getAdapter().getItem(0)).getName());
    }

    @Test
    public void claimTwiceOrWhenNoneLeftIsRefused() throws Exception {
        // Another user takes the only copy of packet 15, so it shows 0/1.
        String other = newUser("13900000332", "抢先者");
        data("news/createCouponPerson.json", "couponId", "15", "userId", other);
        String uid = user("13900000333");
        CampRedActivity last = packet("15", 0);
        shows(last, R.id.tv_camp_red_number, "0/1");
        last.findViewById(R.id.btn_camp_red_receive).performClick();
        idleUntilToast("已经领完了");

        CampRedActivity r = packet("11", 0);
        shows(r, R.id.tv_camp_red_number, "100/100");
        r.findViewById(R.id.btn_camp_red_receive).performClick();
        idleUntilToast("领取成功");
        // A second claim by the same user is refused, and only one record is kept.
        r.findViewById(R.id.btn_camp_red_receive).performClick();
        idleUntilToast("已经领取过了");
        JSONArray mine = (JSONArray) data("news/myselfCouponList.json", "userId", uid, "id", "0", "pageSize", "20");
        assertEquals(1, mine.length());
        // The count drops by one only, from 100 to 99.
        shows(packet("11", 0), R.id.tv_camp_red_number, "99/100");
    }

    @Test
    public void myRedPackets() throws Exception {
        String uid = user("13900000334");
        // Two claims are recorded straight through the server, without the claim screen.
        data("news/createCouponPerson.json", "couponId", "11", "userId", uid);
        data("news/createCouponPerson.json", "couponId", "13", "userId", uid);
        MyRedActivity m = open(MyRedActivity.class, intent(MyRedActivity.class));
        RecyclerView rv = (RecyclerView) m.findViewById(R.id.rlv_cp_list);
        // Packet 13, claimed second, is listed before packet 11.
        rows(rv, R.id.item_tv_myred_title, "太湖房车营位100元红包", "千岛湖森林营地50元露营红包");
        assertEquals(Arrays.asList("有效期至2130-09-30", "有效期至2130-12-31"), texts(rv, R.id.item_tv_myred_validity));
        assertEquals(Arrays.asList("太湖邻水房车营地", "千岛湖森林营地"), texts(rv, R.id.item_tv_myred_address));
        assertEquals(Arrays.asList("点击使用", "点击使用"), texts(rv, R.id.item_tv_myred_state));
        rv.getChildAt(0).findViewById(R.id.item_tv_myred_state).performClick();
        Intent use = nextStarted(m);
        // Opened from my own list, a packet uses mode 1, the QR view.
        assertEquals(1, use.getIntExtra("id", -1));
        assertEquals("13", use.getStringExtra("redid"));
    }

    @Test
    public void myRedPacketStateLabels() throws Exception {
        String uid = user("13900000335");
        for (String id : new String[]{"11", "12", "13"}) {
            data("news/createCouponPerson.json", "couponId", id, "userId", uid);
        }
        // the campsite took coupon 12 at its gate; coupon 13 has run out of time since
        stored("claims").get(1).put("state", "1");
        for (JSONObject k : stored("coupons")) {
            // An end time in the past makes coupon 13 show as 已过期.
            if (k.getString("id").equals("13")) k.put("endTime", "2020-01-01 00:00:00");
        }
        MyRedActivity m = open(MyRedActivity.class, intent(MyRedActivity.class));
        RecyclerView rv = (RecyclerView) m.findViewById(R.id.rlv_cp_list);
        // The rows run 13, 12, 11, the later claim first, as in myRedPackets.
        rows(rv, R.id.item_tv_myred_state, "已过期", "已使用", "点击使用");
        rv.getChildAt(0).findViewById(R.id.item_tv_myred_state).performClick();
        rv.getChildAt(1).findViewById(R.id.item_tv_myred_state).performClick();
        // Clicking an expired or a used packet starts no screen.
        assertNull(nextStarted(m));
    }
}
