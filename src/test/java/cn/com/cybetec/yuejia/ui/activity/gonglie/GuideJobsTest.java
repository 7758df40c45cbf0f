/*
 * Robolectric tests that run the guide screens against the test server through JobTestBase
 * helpers. The first test logs in and publishes a guide with a picked camp and one picture. It
 * adds a second guide through the server, then checks list order by newest and by reads, the read
 * counter, and the details screen's comment and collect actions, confirming each on the server.
 * The second test stays logged out and requires every action that needs an account to start the
 * login screen and store nothing. Each started intent is read with nextStarted right after the
 * click that started it.
 */
package cn.com.cybetec.yuejia.ui.activity.gonglie;

import static cn.com.cybetec.yuejia.ui.activity.yingdi.RedPacketJobsTest.rows;
import static cn.com.cybetec.yuejia.ui.activity.yingdi.RedPacketJobsTest.shows;
import static cn.com.cybetec.yuejia.ui.activity.yingdi.RedPacketJobsTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;


import cn.com.cybetec.yuejia.JobTestBase;
import cn.com.cybetec.yuejia.R;
import cn.com.cybetec.yuejia.ui.activity.LoginActivity;
import cn.com.cybetec.yuejia.ui.activity.xixun.GoodNewsWebActivity;
import cn.com.cybetec.yuejia.ui.activity.yingdi.CampRedActivity;

/** Guides latest / hottest with read counts, publishing one, and a guide's page. */
@Config(qualifiers = "h1500dp")
public class GuideJobsTest extends JobTestBase {

    @Test
    public void guides() throws Exception {
        // The user is created and logged in first; without a login the publish button starts the
        // login screen instead, as contentNeedsLogin shows.
        String uid = newUser("13900000371", "攻略达人");
        loginAs(uid, "13900000371", "攻略达人");
        StrategyActivity s = open(StrategyActivity.class, intent(StrategyActivity.class));
        s.findViewById(R.id.rl_top_right).performClick();
        PublishedStrategrActivity p = open(PublishedStrategrActivity.class, nextStarted(s));
        ((EditText) p.findViewById(R.id.ed_pst_title)).setText("千岛湖两日露营攻略");
        ((EditText) p.findViewById(R.id.ed_pst_content)).setText("第一天环湖骑行，第二天湖边露营。");
        p.findViewById(R.id.rl_pst_camp).performClick();
        // The camp picker is not run: its result is handed back directly, with result code 1 and
        // the campid and name extras the picker itself returns in CampJobsTest.
        shadowOf(p).receiveResult(nextStarted(p), 1, new Intent().putExtra("campid", "1").putExtra("name", "千岛湖森林营地"));
        shows(p, R.id.tv_pst_camp, "千岛湖森林营地");
        selectPicture();
        p.findViewById(R.id.btn_pst_published).performClick();
        idleUntilToast("发表成功");
        assertTrue(p.isFinishing());
        // The second guide is created after the first, so it is the newer one and heads the latest
        // list.
        data("strategy/createStrategy.json", "userId", uid, "type", "1",
                "title", "太湖骑行攻略", "content", "沿湖大道一路向南。");

        s.onRefresh();
        RecyclerView rv = (RecyclerView) s.findViewById(R.id.rlv_cp_list);
        rows(rv, R.id.tv_item_news, "太湖骑行攻略", "千岛湖两日露营攻略");
        assertEquals(View.VISIBLE, s.findViewById(R.id.icv_gd).getVisibility());
        assertEquals("攻略达人", texts(rv, R.id.tv_item_name).get(1));
        // Child 2 is the guide published through the screen: the id read from the intent it starts
        // later shows campsite 1 and one image. Its read count goes from 0 to 1 in place, without
        // a reload.
        rv.getChildAt(2).findViewById(R.id.rl_item_gn_read).performClick();
        rows(rv, R.id.tv_item_reading, "0", "1");
        String id = nextStarted(s).getStringExtra("gonglieid");
        // The hottest tab orders by reads, so the guide read once moves ahead of the unread one;
        // the latest tab then restores creation order.
        s.findViewById(R.id.rl_head_sg_host).performClick();
        rows(rv, R.id.tv_item_news, "千岛湖两日露营攻略", "太湖骑行攻略");
        s.findViewById(R.id.rl_head_sg_latest).performClick();
        rows(rv, R.id.tv_item_news, "太湖骑行攻略", "千岛湖两日露营攻略");
        // The stored record proves that the picked camp and the single picture were saved with the
        // guide.
        JSONObject info = (JSONObject) data("strategy/strategyPostInfo.json", "strategyId", id, "id", "0");
        assertEquals("1", info.getString("campsiteId"));
        assertEquals(1, info.getJSONArray("imageList").length());

        StrategyDetailsActivity d = open(StrategyDetailsActivity.class,
                intent(StrategyDetailsActivity.class, "gonglieid", id));
        shows(d, R.id.tv_sd_title, "千岛湖两日露营攻略");
        shows(d, R.id.tv_sd_read, "阅读 1");
        shows(d, R.id.tv_sd_content, "第一天环湖骑行，第二天湖边露营。");
        assertEquals(1, ((GridView) d.findViewById(R.id.gv_sd_pic)).getAdapter().getCount());
        ((EditText) d.findViewById(R.id.post_comment_input)).setText("请问营地能租帐篷吗");
        d.findViewById(R.id.post_input_send).performClick();
        RecyclerView comments = (RecyclerView) d.findViewById(R.id.rlv_cp_list);
        rows(comments, R.id.tv_item_sd_content, "请问营地能租帐篷吗");
        // Collecting a guide stores tag 2 with the guide's id as typeid; news collected in
        // NewsJobsTest stores tag 1.
        d.findViewById(R.id.rl_top_right).performClick();
        idleUntilToast("收藏成功");
        JSONArray mine = (JSONArray) data("system/collectList.json", "userId", uid, "id", "0", "pageSize", "20");
        assertEquals(id, mine.getJSONObject(0).getString("typeid"));
        assertEquals("2", mine.getJSONObject(0).getString("tag"));
    }

    /**
     * Clicks each view in turn and requires every click to start the login screen; callers use it
     * only with nobody logged in.
     */
    private void toLogin(Activity a, int... ids) {
        for (int id : ids) {
            a.findViewById(id).performClick();
            assertEquals(LoginActivity.class.getName(), nextStarted(a).getComponent().getClassName());
        }
    }

    @Test
    public void contentNeedsLogin() throws Exception {
        String uid = newUser("13900000372", "作者");
        // The author exists only so a guide can be created on the server; nobody logs in during
        // this test.
        String guide = (String) data("strategy/createStrategy.json", "userId", uid, "type", "1", "content", "路线");
        toLogin(open(StrategyActivity.class, intent(StrategyActivity.class)), R.id.rl_top_right);
        StrategyDetailsActivity d = open(StrategyDetailsActivity.class, intent(StrategyDetailsActivity.class, "gonglieid", guide));
        ((EditText) d.findViewById(R.id.post_comment_input)).setText("好");
        toLogin(d, R.id.rl_top_right, R.id.post_input_send);
        GoodNewsWebActivity w = open(GoodNewsWebActivity.class, intent(GoodNewsWebActivity.class, "id", "21", "title", "喜讯"));
        ((EditText) w.findViewById(R.id.post_comment_input)).setText("好");
        toLogin(w, R.id.rl_top_right, R.id.post_input_send);
        CampRedActivity r = open(CampRedActivity.class, intent(CampRedActivity.class, "redid", "11").putExtra("id", 0));
        shows(r, R.id.tv_camp_red_number, "100/100");
        toLogin(r, R.id.btn_camp_red_receive);
        // Reopening without the int id extra still shows the full count, so the blocked receive
        // click took no packet.
        shows(open(CampRedActivity.class, intent(CampRedActivity.class, "redid", "11")), R.id.tv_camp_red_number, "100/100");
        // Neither the guide nor news item 21 gained a comment from the blocked send clicks.
        JSONObject info = (JSONObject) data("strategy/strategyPostInfo.json", "strategyId", guide, "id", "0");
        assertEquals(0, info.getJSONArray("postList").length());
        assertEquals(0, ((JSONArray) data("news/newsPostList.json", "id", "21")).length());
    }
}
