/*
 * Drives the drive-ring screens end to end under Robolectric: each test seeds users and posts
 * through JSON data calls, opens the activities, waits until a list reaches an expected item
 * count, then clicks views and checks shown text, toasts, started intents and the stored server
 * data. The rows and shows helpers build the conditions that idleUntil waits on. The lay, row and
 * cell helpers force measure and layout, because rows and grid cells only exist as views once laid
 * out. A list must therefore reach its count before row reads from it, and intents a screen starts
 * are picked up with nextStarted and opened by hand.
 */
package cn.com.cybetec.yuejia.ui.activity.zijiaquan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.Callable;

import cn.com.cybetec.yuejia.JobTestBase;
import cn.com.cybetec.yuejia.R;
import cn.com.cybetec.yuejia.entity.DriveRingEntity;
import cn.com.cybetec.yuejia.ui.activity.ImagePhotoActivity;
import cn.com.cybetec.yuejia.ui.activity.LoginActivity;
import cn.com.cybetec.yuejia.ui.activity.SelectImageGridActivity;
import cn.com.cybetec.yuejia.utils.ImageUtils;

/** The drive-ring feed, a post's details, publishing with photos, my posts. */
public class DriveRingJobsTest extends JobTestBase {

    /**
     * Creates a post and returns the result of the create call as a String, which the tests use as
     * the post id. Type "1" gets the title "攻略" plus the content and any other type an empty
     * title. The city code is fixed, and the feed test expects it to show as 上海市.
     */
    private String post(String userId, String type, String content) throws Exception {
        return (String) data("strategy/createStrategy.json", "userId", userId, "type", type, "title",
                type.equals("1") ? "攻略" + content : "", "content", content, "city", "310100");
    }

    /**
     * Exact-count condition on the adapter. The counts the tests wait for are one above the posts
     * or comments shown: one post gives 2 rows, and a post with one comment gives 3 detail rows
     * (header, comment and one more).
     */
    private static Callable<Boolean> rows(final RecyclerView rv, final int n) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return rv.getAdapter().getItemCount() == n;
            }
        };
    }

    /** Lays the list out on a 1080x1920 screen. */
    private static void lay(View v) {
        // Both dimensions are EXACTLY, so the list gets the full screen whatever its layout params
        // say.
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 1920);
    }

    /** The view of the adapter row, scrolled into sight. */
    private static View row(RecyclerView rv, int pos) {
        lay(rv);
        // scrollToPosition only takes effect on the next layout pass, so the list is laid out
        // again before the holder is looked up. Without that pass an off-screen position has no
        // holder and the lookup returns null.
        rv.scrollToPosition(pos);
        lay(rv);
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /**
     * Condition that re-reads the view's text on every check, for counters that change after a
     * request returns.
     */
    private static Callable<Boolean> shows(final View v, final int id, final String s) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return text(v, id).equals(s);
            }
        };
    }

    /**
     * The height is AT_MOST 5000, so every cell fits and gets a child view. getChildAt takes a
     * child index, which equals the adapter position only because the grid is never scrolled.
     */
    private static View cell(GridView g, int pos) {
        g.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.AT_MOST));
        g.layout(0, 0, 1000, 5000);
        return g.getChildAt(pos).findViewById(R.id.item_grida_image);
    }

    @Test
    public void feedRefreshesAndLoadsMore() throws Exception {
        String a = newUser("13900002301", "圈友甲");
        // 21 posts: one more than the first page shows, so loading more has something to add.
        for (int i = 1; i <= 21; i++) post(a, "2", "帖子" + i);
        DriveRingActivity feed = open(DriveRingActivity.class, intent(DriveRingActivity.class));
        RecyclerView rv = (RecyclerView) feed.findViewById(R.id.rlv_cp_list);
        // With 21 posts the first load gives 21 rows: 20 posts plus the extra row. Loading more
        // gives 22.
        idleUntil(rows(rv, 21));
        View first = row(rv, 0);
        // Newest first, so the last post created heads the list.
        assertEquals("帖子21", text(first, R.id.tv_item_dr_content));
        assertEquals("圈友甲", text(first, R.id.tv_item_dr_name));
        assertEquals("上海市", text(first, R.id.tv_item_dr_city));
        assertEquals("0", text(first, R.id.tv_item_dr_praise));
        lay(rv);
        // Scrolls far past the end so the list reaches its bottom and asks for the next page.
        rv.scrollBy(0, 50000);
        idleUntil(rows(rv, 22));
        // Positions 0 to 20 hold 帖子21 down to 帖子1, so the oldest post lands at 20.
        assertEquals("帖子1", text(row(rv, 20), R.id.tv_item_dr_content));
        post(a, "2", "新帖");
        // onRefresh is called directly rather than through a swipe gesture. The count falls back
        // to 21, which shows the list was replaced by the first page and not appended to.
        feed.onRefresh();
        idleUntil(rows(rv, 21));
        assertEquals("新帖", text(row(rv, 0), R.id.tv_item_dr_content));
    }

    @Test
    public void likeOnceCommentAndReport() throws Exception {
        String a = newUser("13900002401", "圈友甲");
        String b = newUser("13900002402", "圈友乙");
        String id = post(a, "2", "湖边露营");
        // User a likes and comments before b logs in, so b sees one existing liker and one
        // comment.
        data("strategy/addStrategyLaud.json", "strategyId", id, "userId", a);
        data("strategy/addStrategyPost.json", "strategyId", id, "userId", a, "content", "沙发");
        loginAs(b, "13900002402", "圈友乙");
        DriveRingActivity feed = open(DriveRingActivity.class, intent(DriveRingActivity.class));
        RecyclerView rv = (RecyclerView) feed.findViewById(R.id.rlv_cp_list);
        idleUntil(rows(rv, 2));
        // Clicking a feed row starts the detail screen, and the intent is kept so the detail's
        // result can be delivered back to the feed later.
        row(rv, 0).performClick();
        Intent toDetail = nextStarted(feed);
        DriveringBaDetailActivity d = open(DriveringBaDetailActivity.class, toDetail);
        RecyclerView comments = (RecyclerView) d.findViewById(R.id.rlv_cp_list);
        idleUntil(rows(comments, 3));
        assertEquals("沙发", text(row(comments, 1), R.id.tv_detail_item_content));
        View head = row(comments, 0);
        LinearLayout likers = (LinearLayout) head.findViewById(R.id.tv_zan_name);
        assertEquals("圈友甲", ((TextView) likers.getChildAt(0)).getText().toString());

        // b's like raises the count to 2 and puts b first in the likers strip.
        head.findViewById(R.id.ll_ba_detail_zan).performClick();
        idleUntil(shows(head, R.id.tv_ba_detail_zannum, "2"));
        assertEquals("圈友乙", ((TextView) likers.getChildAt(0)).getText().toString());
        // A second like by the same user shows a toast and leaves the count at 2.
        head.findViewById(R.id.ll_ba_detail_zan).performClick();
        idleUntilToast("已经赞过了哦");
        assertEquals("2", text(head, R.id.tv_ba_detail_zannum));

        // The comment button shows the bottom input bar, and sending from it adds the new comment
        // at row 1 with a relative time.
        head.findViewById(R.id.ll_ba_detail_comment).performClick();
        assertTrue(d.findViewById(R.id.pup_friendscircledetails_ll_bottom).isShown());
        ((EditText) d.findViewById(R.id.post_comment_input)).setText("风景真好");
        d.findViewById(R.id.post_input_send).performClick();
        idleUntil(shows(head, R.id.tv_ba_detail_tienum, "2"));
        assertEquals("风景真好", text(row(comments, 1), R.id.tv_detail_item_content));
        assertEquals("刚刚", text(row(comments, 1), R.id.tv_detail_item_time));
        // Reads the post back from the server to check that the like and the comment were stored,
        // not only shown.
        JSONObject info = (JSONObject) data("strategy/drivingRingInfo.json", "strategyId", id, "id", "0");
        assertEquals("风景真好", info.getJSONArray("postList").getJSONObject(0).getString("content"));
        assertEquals(2, info.getJSONArray("laudList").length());

        d.findViewById(R.id.rl_top_right).performClick();
        // The second sheet button sends the report with the content 广告等垃圾信息 against this post's
        // id.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_sheet_2).performClick();
        idleUntilToast("举报成功");
        JSONObject report = stored("reports").get(0);
        assertEquals(id, report.getString("targetId"));
        assertEquals("广告等垃圾信息", report.getString("content"));

        d.findViewById(R.id.rl_top_left).performClick();
        // Robolectric does not route an activity result to the caller on its own, so the detail's
        // result is handed to the feed here. The feed row must then show the updated like and
        // comment counts.
        shadowOf(feed).receiveResult(toDetail, shadowOf(d).getResultCode(), shadowOf(d).getResultIntent());
        assertEquals("2", text(row(rv, 0), R.id.tv_item_dr_praise));
        assertEquals("2", text(row(rv, 0), R.id.tv_item_dr_comments));
    }

    @Test
    public void publishWithPhotoHeadsTheFeed() throws Exception {
        String c = newUser("13900002501", "圈友丙");
        post(c, "2", "旧帖");
        loginAs(c, "13900002501", "圈友丙");
        // The location fixes the city the new post is published with, checked later on the stored
        // post.
        setLocation(31.23, 121.47, "上海市", "上海市");
        DriveRingActivity feed = open(DriveRingActivity.class, intent(DriveRingActivity.class));
        feed.findViewById(R.id.rl_top_right).performClick();
        PublishedDriveringActivity pub = open(PublishedDriveringActivity.class, nextStarted(feed));
        ((EditText) pub.findViewById(R.id.ed_pdr_content)).setText("今天去了千岛湖");
        GridView grid = (GridView) pub.findViewById(R.id.gv_pdr_pic);
        // Before any pick the grid holds only the add cell, and clicking it opens the popup with
        // the album choice.
        cell(grid, 0).performClick();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.btn_popup_album).performClick();
        Intent toGallery = nextStarted(pub);
        // The gallery is asked for up to 9 pictures.
        assertEquals("9", toGallery.getStringExtra("num"));
        SelectImageGridActivity gallery = open(SelectImageGridActivity.class, toGallery);
        selectPicture();
        gallery.findViewById(R.id.rl_top_right).performClick();
        assertTrue(gallery.isFinishing());
        // The gallery finishes with no result data, so the compose screen must take the pick from
        // shared state. After that the grid shows 2 cells: the picked image and the add cell.
        shadowOf(pub).receiveResult(toGallery, Activity.RESULT_OK, null);
        assertEquals(2, grid.getAdapter().getCount());

        // Cell 0 now holds the picked image, so clicking it opens the preview at index 0 instead
        // of the popup.
        cell(grid, 0).performClick();
        Intent toPreview = nextStarted(pub);
        assertEquals(0, toPreview.getIntExtra("ID", -1));
        ImagePhotoActivity preview = open(ImagePhotoActivity.class, toPreview);
        assertNotNull(((ImageView) preview.findViewById(R.id.iv_photo)).getDrawable());
        preview.findViewById(R.id.rl_top_left).performClick();

        // Publishing shows a toast, finishes the screen and stores the post with its text, city
        // and one image.
        pub.findViewById(R.id.btn_pdr_published).performClick();
        idleUntilToast("发表成功");
        assertTrue(pub.isFinishing());
        JSONObject top = ((JSONArray) data("strategy/drivingRingList.json", "id", "0")).getJSONObject(0);
        assertEquals("今天去了千岛湖", top.getString("content"));
        assertEquals("上海市", top.getString("city"));
        assertEquals(1, top.getJSONArray("imageList").length());
        RecyclerView rv = (RecyclerView) feed.findViewById(R.id.rlv_cp_list);
        feed.onRefresh();
        // After a refresh the feed shows the old post, the new post and the extra row, with the
        // new post first.
        idleUntil(rows(rv, 3));
        assertEquals("今天去了千岛湖", text(row(rv, 0), R.id.tv_item_dr_content));
        assertEquals(1, ((GridView) row(rv, 0).findViewById(R.id.gv_san)).getAdapter().getCount());
    }

    @Test
    public void myPostsByDayAndMultiDelete() throws Exception {
        String e = newUser("13900002601", "圈友丁");
        post(e, "2", "第一帖");
        String guide = post(e, "1", "西湖");
        post(e, "2", "第三帖");
        loginAs(e, "13900002601", "圈友丁");
        MyDriveRingActivity my = open(MyDriveRingActivity.class, intent(MyDriveRingActivity.class));
        RecyclerView rv = (RecyclerView) my.findViewById(R.id.rlv_cp_list);
        // Three posts give 4 rows.
        idleUntil(rows(rv, 4));
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // The day label is the two-digit day of the month from yyyy-MM-dd, shown only on the first
        // row of a day. Row 1 is from the same day, so its label is empty.
        assertEquals(today.substring(8), text(row(rv, 0), R.id.tv_item_my_drivering_day));
        assertEquals("", text(row(rv, 1), R.id.tv_item_my_drivering_day));
        assertEquals("攻略西湖", text(row(rv, 1), R.id.tv_item_my_drivering_title));
        assertEquals("第三帖", text(row(rv, 0), R.id.tv_item_my_drivering_title));
        // A guide post (type "1") starts a screen with its id in the "gonglieid" extra. Row 0, a
        // plain post, opens the detail screen.
        row(rv, 1).performClick();
        assertEquals(guide, nextStarted(my).getStringExtra("gonglieid"));
        row(rv, 0).performClick();
        DriveringBaDetailActivity d = open(DriveringBaDetailActivity.class, nextStarted(my));
        RecyclerView comments = (RecyclerView) d.findViewById(R.id.rlv_cp_list);
        idleUntil(rows(comments, 2));
        assertEquals("第三帖", text(row(comments, 0), R.id.tv_ba_detail_content));
        assertEquals(today, text(row(comments, 0), R.id.tv_ba_detail_time));

        // The top-right button switches the list into delete mode: its text becomes 取消 and the
        // bottom bar with the delete button appears.
        my.findViewById(R.id.rl_top_right).performClick();
        assertEquals("取消", text(my, R.id.tv_top_right));
        assertTrue(my.findViewById(R.id.rl_my_drivering_bottom).isShown());
        ((CheckBox) row(rv, 0).findViewById(R.id.cb_item)).performClick();
        ((CheckBox) row(rv, 2).findViewById(R.id.cb_item)).performClick();
        // Rows 0 and 2 are 第三帖 and 第一帖, so only the guide remains: 2 rows in the list and 1 post
        // on the server.
        my.findViewById(R.id.btn_my_drivering_delete).performClick();
        idleUntilToast("删除成功");
        assertEquals(2, rv.getAdapter().getItemCount());
        assertEquals("攻略西湖", text(row(rv, 0), R.id.tv_item_my_drivering_title));
        JSONArray left = (JSONArray) data("strategy/myselfStrategyList.json", "id", "0", "userId", e);
        assertEquals(1, left.length());
        // the deleted rows' ticks do not pass to the posts that take their places
        post(e, "2", "第四帖");
        post(e, "2", "第五帖");
        my.onRefresh();
        idleUntil(rows(rv, 4));
        assertFalse(((CheckBox) row(rv, 2).findViewById(R.id.cb_item)).isChecked());
    }

    @Test
    public void failedOrOfflineLoadsShowTheErrorAndStopTheSpinner() throws Exception {
        String a = newUser("13900002901", "圈友庚");
        post(a, "2", "一帖");
        loginAs(a, "13900002901", "圈友庚");
        // The old proxy port is kept so it can be restored before the retry. While the port is 1
        // the tests expect every load to fail and the no-network view to appear.
        String port = System.getProperty("http.proxyPort");
        System.setProperty("http.proxyPort", "1");
        DriveRingActivity feed = open(DriveRingActivity.class, intent(DriveRingActivity.class));
        MyDriveRingActivity my = open(MyDriveRingActivity.class, intent(MyDriveRingActivity.class));
        idleUntilShown(feed, R.id.not_data_wifi);
        idleUntilShown(my, R.id.not_data_wifi);
        System.setProperty("http.proxyPort", port);
        // The retry button on the error view reloads the feed once the port is restored.
        feed.findViewById(R.id.btn_wifi).performClick();
        RecyclerView rv = (RecyclerView) feed.findViewById(R.id.rlv_cp_list);
        idleUntil(rows(rv, 2));
        row(rv, 0).performClick();
        DriveringBaDetailActivity d = open(DriveringBaDetailActivity.class, nextStarted(feed));
        idleUntil(rows((RecyclerView) d.findViewById(R.id.rlv_cp_list), 2));
        // Offline, each screen's refresh must stop the spinner before onRefresh returns, with no
        // request made.
        online(false);
        for (Activity s : new Activity[]{feed, my, d}) {
            SwipeRefreshLayout srl = (SwipeRefreshLayout) s.findViewById(R.id.srl_camp);
            srl.setRefreshing(true);
            ((SwipeRefreshLayout.OnRefreshListener) s).onRefresh();
            assertFalse(srl.isRefreshing());
        }
    }

    @Test
    public void recreatedComposeScreenKeepsPickedImages() throws Exception {
        // setup runs the activity through create, start and resume.
        ActivityController<PublishedDriveringActivity> c = Robolectric.buildActivity(PublishedDriveringActivity.class,
                intent(PublishedDriveringActivity.class)).setup();
        // The picture is picked before recreate, so the grid keeps 2 cells across recreation. That
        // only holds if the picked images outlive the activity instance.
        selectPicture();
        c.recreate();
        assertEquals(2, ((GridView) c.get().findViewById(R.id.gv_pdr_pic)).getAdapter().getCount());
        c.get().finish();
        c.pause().stop().destroy();
        // ImageUtils.selectBitmap is static and shared, so finishing and destroying the compose
        // screen must clear it. Otherwise the picked images would show up in later screens and
        // tests.
        assertTrue(ImageUtils.selectBitmap.isEmpty());
    }

    @Test
    public void loginGateOnPublishLikeCommentReport() throws Exception {
        post(newUser("13900002701", "圈友戊"), "2", "一帖");
        // No user is logged in, so publishing, liking, commenting and reporting must each start
        // LoginActivity instead.
        DriveRingActivity feed = open(DriveRingActivity.class, intent(DriveRingActivity.class));
        RecyclerView rv = (RecyclerView) feed.findViewById(R.id.rlv_cp_list);
        idleUntil(rows(rv, 2));
        feed.findViewById(R.id.rl_top_right).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted(feed).getComponent().getClassName());
        row(rv, 0).performClick();
        DriveringBaDetailActivity d = open(DriveringBaDetailActivity.class, nextStarted(feed));
        RecyclerView comments = (RecyclerView) d.findViewById(R.id.rlv_cp_list);
        idleUntil(rows(comments, 2));
        View head = row(comments, 0);
        for (View v : new View[]{head.findViewById(R.id.ll_ba_detail_zan), head.findViewById(R.id.ll_ba_detail_comment),
                d.findViewById(R.id.rl_top_right)}) {
            v.performClick();
            assertEquals(LoginActivity.class.getName(), nextStarted(d).getComponent().getClassName());
        }
    }

    @Test
    public void emptyCommentPublishAndDeleteChecks() throws Exception {
        String a = newUser("13900002801", "圈友己");
        post(a, "2", "一帖");
        loginAs(a, "13900002801", "圈友己");
        JSONArray feed = (JSONArray) data("strategy/drivingRingList.json", "id", "0");
        // The detail screen is opened with an entity built from the list response, not by clicking
        // through the feed.
        Intent toDetail = new Intent(app, DriveringBaDetailActivity.class)
                .putExtra("entity", new DriveRingEntity().getArray(feed).get(0));
        DriveringBaDetailActivity d = open(DriveringBaDetailActivity.class, toDetail);
        RecyclerView comments = (RecyclerView) d.findViewById(R.id.rlv_cp_list);
        idleUntil(rows(comments, 2));
        row(comments, 0).findViewById(R.id.ll_ba_detail_comment).performClick();
        // Sending an empty comment only shows a toast. The empty postList checked at the end shows
        // nothing was stored.
        d.findViewById(R.id.post_input_send).performClick();
        assertEquals("你的回帖内容不能为空", lastToast());

        PublishedDriveringActivity pub = open(PublishedDriveringActivity.class, intent(PublishedDriveringActivity.class));
        // Publishing checks the content first and the images second, so an empty form reports the
        // missing content and a text-only form reports the missing picture.
        pub.findViewById(R.id.btn_pdr_published).performClick();
        assertEquals("请输入内容", lastToast());
        ((EditText) pub.findViewById(R.id.ed_pdr_content)).setText("没有图");
        pub.findViewById(R.id.btn_pdr_published).performClick();
        assertEquals("请添加图片", lastToast());
        pub.findViewById(R.id.rl_top_right).performClick();
        AlertDialog cancel = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否取消编辑?", shadowOf(cancel).getMessage().toString());
        cancel.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The dialog's positive button acts through the main looper, so the looper is run before
        // checking that the screen is finishing.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(pub.isFinishing());

        MyDriveRingActivity my = open(MyDriveRingActivity.class, intent(MyDriveRingActivity.class));
        idleUntil(rows((RecyclerView) my.findViewById(R.id.rlv_cp_list), 2));
        my.findViewById(R.id.rl_top_right).performClick();
        // Deleting with nothing ticked shows a toast and leaves the server's single post in place.
        my.findViewById(R.id.btn_my_drivering_delete).performClick();
        assertEquals("您的选择不能为空!", lastToast());
        assertEquals(1, ((JSONArray) data("strategy/myselfStrategyList.json", "id", "0", "userId", a)).length());
        JSONObject info = (JSONObject) data("strategy/drivingRingInfo.json", "strategyId", feed.getJSONObject(0).getString("id"));
        assertEquals(0, info.getJSONArray("postList").length());
    }
}
