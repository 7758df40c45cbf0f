/*
 * Robolectric test of the good-news list and a news page, run as a newly logged-in user. It checks
 * read counts and the banner. It checks that tapping a row raises that row's count and opens the
 * page with its id and image. It checks that the page loads its address, whose content is fetched
 * from the local test server, and that commenting and collecting work and are stored.
 */
package cn.com.cybetec.yuejia.ui.activity.xixun;

import static cn.com.cybetec.yuejia.ui.activity.yingdi.RedPacketJobsTest.rows;
import static cn.com.cybetec.yuejia.ui.activity.yingdi.RedPacketJobsTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;

import java.net.URL;
import java.util.Scanner;

import cn.com.cybetec.yuejia.JobTestBase;
import cn.com.cybetec.yuejia.R;

/** Good news, its read counts, and a news page with comments and collecting. */
@Config(qualifiers = "h1500dp")
public class NewsJobsTest extends JobTestBase {

    @Test
    public void goodNews() throws Exception {
        String uid = newUser("13900000361", "读报人");
        loginAs(uid, "13900000361", "读报人");
        GoodNewsActivity g = open(GoodNewsActivity.class, intent(GoodNewsActivity.class));
        RecyclerView rv = (RecyclerView) g.findViewById(R.id.rlv_cp_list);
        rows(rv, R.id.tv_item_reading, "20", "3", "5", "8", "12");
        assertEquals("自驾露营安全指南", texts(rv, R.id.tv_item_news).get(0));

        // The banner is the ViewPager placed first inside icv_gd; its first page opens news 21 and
        // passes the title along.
        ViewPager banner = (ViewPager) ((ViewGroup) g.findViewById(R.id.icv_gd)).getChildAt(0);
        assertEquals(3, banner.getAdapter().getCount());
        banner.getChildAt(0).performClick();
        Intent ad = nextStarted(g);
        assertEquals("21", ad.getStringExtra("id"));
        assertEquals("千岛湖森林营地新增湖景木屋", ad.getStringExtra("title"));

        // Child 1 is the first row, with 20 reads; tapping it raises the count to 21 in place and
        // opens news 25, and the server's first list entry agrees.
        rv.getChildAt(1).findViewById(R.id.rl_item_gn_read).performClick();
        rows(rv, R.id.tv_item_reading, "21", "3", "5", "8", "12");
        Intent read = nextStarted(g);
        assertEquals("25", read.getStringExtra("id"));
        assertEquals("http://drive.example/images/banner.png", read.getStringExtra("img"));
        JSONObject list = (JSONObject) data("news/getNewsList.json", "id", "0", "pageSize", "20");
        assertEquals("21", list.getJSONArray("goodNewList").getJSONObject(0).getString("count"));

        GoodNewsWebActivity w = open(GoodNewsWebActivity.class, read);
        String url = shadowOf((WebView) w.findViewById(R.id.wv_goodnews)).getLastLoadedUrl();
        assertEquals("http://drive.example/web/news.html?id=25", url);
        // The loaded address's host is replaced with the local test server and its port to fetch
        // the page; the \A delimiter makes Scanner return the whole response as one token.
        String page = new Scanner(new URL(url.replace("drive.example", "127.0.0.1:" + server.port())).openStream(),
                "UTF-8").useDelimiter("\\A").next();
        assertTrue(page.contains("营地内注意用火安全"));
        ((EditText) w.findViewById(R.id.post_comment_input)).setText("收藏了，出发前再看一遍");
        w.findViewById(R.id.post_input_send).performClick();
        RecyclerView comments = (RecyclerView) w.findViewById(R.id.rlv_cp_list);
        rows(comments, R.id.tv_detail_item_content, "收藏了，出发前再看一遍");
        assertEquals("读报人", texts(comments, R.id.tv_detail_item_name).get(0));
        w.findViewById(R.id.rl_top_right).performClick();
        idleUntilToast("收藏成功");
        JSONArray mine = (JSONArray) data("system/collectList.json", "userId", uid, "id", "0", "pageSize", "20");
        assertEquals("25", mine.getJSONObject(0).getString("typeid"));
        // Collecting news stores tag 1 with the news id as typeid.
        assertEquals("1", mine.getJSONObject(0).getString("tag"));
    }
}
