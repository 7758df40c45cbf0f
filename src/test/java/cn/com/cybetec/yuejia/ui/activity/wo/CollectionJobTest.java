/*
 * Robolectric test of the user's collection list. Collections of two news items (tag 1) and one
 * guide (tag 2) are created through the server. The test then checks row order and which screen
 * each row opens. It also checks the top-right button that switches select mode and deletes
 * checked rows, and that rows refreshed into deleted places come unchecked. Each click that starts
 * a screen is followed by nextStarted to read its intent.
 */
package cn.com.cybetec.yuejia.ui.activity.wo;

import static cn.com.cybetec.yuejia.ui.activity.yingdi.RedPacketJobsTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.annotation.Config;

import cn.com.cybetec.yuejia.JobTestBase;
import cn.com.cybetec.yuejia.R;
import cn.com.cybetec.yuejia.ui.activity.gonglie.StrategyDetailsActivity;
import cn.com.cybetec.yuejia.ui.activity.xixun.GoodNewsWebActivity;

/** My collection of news and guides: open an item, delete several at once. */
@Config(qualifiers = "h1500dp")
public class CollectionJobTest extends JobTestBase {

    @Test
    public void myCollection() throws Exception {
        String uid = newUser("13900000381", "收藏家");
        loginAs(uid, "13900000381", "收藏家");
        String guide = (String) data("strategy/createStrategy.json", "userId", uid, "type", "1",
                "title", "黄山看日出攻略", "content", "凌晨四点出发。");
        // Tag 1 marks a news id and tag 2 a guide id, matching what the collect buttons store in
        // the news and guide tests.
        data("system/createCollect.json", "userId", uid, "typeid", "22", "tag", "1");
        data("system/createCollect.json", "userId", uid, "typeid", "21", "tag", "1");
        data("system/createCollect.json", "userId", uid, "typeid", guide, "tag", "2");
        MyCollectionActivity m = open(MyCollectionActivity.class, intent(MyCollectionActivity.class));
        RecyclerView rv = (RecyclerView) m.findViewById(R.id.rlv_cp_list);
        // The latest collection comes first: the guide, then news 21, then news 22.
        rows(rv, R.id.tv_item_news, "黄山看日出攻略", "千岛湖森林营地新增湖景木屋", "太湖邻水房车营地开放皮划艇体验");

        rv.getChildAt(0).findViewById(R.id.rl_item_gn_read).performClick();
        Intent open = nextStarted(m);
        assertEquals(StrategyDetailsActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(guide, open.getStringExtra("gonglieid"));
        rv.getChildAt(1).findViewById(R.id.rl_item_gn_read).performClick();
        open = nextStarted(m);
        assertEquals(GoodNewsWebActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("21", open.getStringExtra("id"));
        // A news row passes its image as well as its id to the news page.
        assertEquals("http://drive.example/images/news.png", open.getStringExtra("img"));

        // with nothing checked the button only switches the mode
        TextView button = (TextView) m.findViewById(R.id.tv_top_right);
        View top = m.findViewById(R.id.rl_top_right);
        // Each click is followed by idling the main looper, so posted view updates run before the
        // button text and checkbox visibility are read. Two clicks with nothing checked leave
        // select mode again; the third re-enters it so boxes can be ticked.
        top.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("取消", button.getText().toString());
        assertEquals(View.VISIBLE, rv.getChildAt(0).findViewById(R.id.cb_item).getVisibility());
        top.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("删除", button.getText().toString());
        assertEquals(View.GONE, rv.getChildAt(0).findViewById(R.id.cb_item).getVisibility());
        top.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        ((CheckBox) rv.getChildAt(0).findViewById(R.id.cb_item)).setChecked(true);
        ((CheckBox) rv.getChildAt(2).findViewById(R.id.cb_item)).setChecked(true);
        assertEquals("删除", button.getText().toString());
        // Checked rows 0 and 2 are the guide and news 22, so only news 21 survives, both in the
        // list and on the server.
        top.performClick();
        idleUntilToast("删除成功");
        rows(rv, R.id.tv_item_news, "千岛湖森林营地新增湖景木屋");
        JSONArray left = (JSONArray) data("system/collectList.json", "userId", uid, "id", "0", "pageSize", "20");
        assertEquals(1, left.length());
        assertEquals("21", left.getJSONObject(0).getString("typeid"));

        // rows that later fill the deleted places come unchecked
        data("system/createCollect.json", "userId", uid, "typeid", "23", "tag", "1");
        data("system/createCollect.json", "userId", uid, "typeid", "24", "tag", "1");
        m.onRefresh();
        rows(rv, R.id.tv_item_news, "四姑娘山雪山营地夏季徒步线路发布", "密云山岳营地观星季开启", "千岛湖森林营地新增湖景木屋");
        // After the refresh row 2 holds news 21, which was never checked, in a place whose box was
        // checked before the delete; its box must read unchecked.
        assertFalse(((CheckBox) rv.getChildAt(2).findViewById(R.id.cb_item)).isChecked());
    }
}
