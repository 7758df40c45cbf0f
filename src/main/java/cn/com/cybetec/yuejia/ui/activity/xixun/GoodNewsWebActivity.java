/*
 * Shows one news item as a web page header above a paged comment list, and lets the user post a
 * comment or add the item to favorites. onCreate builds the views and requests the first comment
 * page with cursor "0". getComment sends the news id, the cursor and the page size, replaces the
 * list when the cursor is "0" and appends otherwise, then moves postId to the last comment
 * received. Scrolling to the end repeats the request with postId while isLoad is true, and a
 * posted comment reloads from "0". When offline, or when no list can be read from the response,
 * the request ends without changing the screen.
 */
package cn.com.cybetec.yuejia.ui.activity.xixun;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.cybetec.yuejia.R;
import cn.com.cybetec.yuejia.constant.CommonConstant;
import cn.com.cybetec.yuejia.constant.UrlConstant;
import cn.com.cybetec.yuejia.entity.CommentInfo;
import cn.com.cybetec.yuejia.ui.activity.MyBaseActivity;
import cn.com.cybetec.yuejia.ui.activity.yuejia.RecycleViewScrollListener;
import cn.com.cybetec.yuejia.ui.adapter.BaCommentAdapter;
import cn.com.cybetec.yuejia.utils.HttpUtils;

import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 喜讯详情：网页、评论列表、发表评论、收藏
 */
public class GoodNewsWebActivity extends MyBaseActivity implements View.OnClickListener {
    private RelativeLayout ll_back, rl_collect;
    private TextView toptitle, tv_collect, post_input_send;
    private EditText post_comment_input;
    private WebView wv_goodnews;
    private RecyclerView rlv_cp_list;
    private GridLayoutManager mLayoutManager;
    private BaCommentAdapter myAdapter;
    /**
     * Backing list owned by myAdapter; it is cleared only once a first-page response has yielded a
     * usable list.
     */
    private List<CommentInfo> myList = new ArrayList<CommentInfo>();
    private LinearLayout ll_progress_yes, ll_progress_no;
    private boolean isLoad = true;
    /**
     * newsId comes from the intent's "id" extra. postId is the paging cursor: "0" for the first
     * page, then the id of the last comment received.
     */
    private String newsId, postId = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goodnews_web);
        initViews();
        initEvents();
        getComment(postId);
    }

    @Override
    protected void initViews() {
        newsId = getIntent().getStringExtra("id");
        ll_back = (RelativeLayout) findViewById(R.id.rl_top_left);
        toptitle = (TextView) findViewById(R.id.tv_top_title);
        toptitle.setText(getIntent().getStringExtra("title"));
        rl_collect = (RelativeLayout) findViewById(R.id.rl_top_right);
        rl_collect.setVisibility(View.VISIBLE);
        tv_collect = (TextView) findViewById(R.id.tv_top_right);
        tv_collect.setText("收藏");
        post_comment_input = (EditText) findViewById(R.id.post_comment_input);
        post_input_send = (TextView) findViewById(R.id.post_input_send);

        rlv_cp_list = (RecyclerView) findViewById(R.id.rlv_cp_list);
        mLayoutManager = new GridLayoutManager(this, 1);
        rlv_cp_list.setLayoutManager(mLayoutManager);
        rlv_cp_list.setItemAnimator(new DefaultItemAnimator());
        // The WebView lives in the list header, so the article scrolls together with its comments.
        View mHeadView = LayoutInflater.from(this).inflate(R.layout.head_goodnews_web, rlv_cp_list, false);
        View mFootView = LayoutInflater.from(this).inflate(R.layout.progressbar_item, null, false);
        ll_progress_yes = (LinearLayout) mFootView.findViewById(R.id.ll_progress_yes);
        ll_progress_no = (LinearLayout) mFootView.findViewById(R.id.ll_progress_no);
        myAdapter = new BaCommentAdapter(this, myList, mHeadView, mFootView);
        rlv_cp_list.setAdapter(myAdapter);

        wv_goodnews = (WebView) mHeadView.findViewById(R.id.wv_goodnews);
        wv_goodnews.setWebViewClient(new WebViewClient());
        // The page address is built from newsId; a null id would be joined into the query as the
        // text "null".
        wv_goodnews.loadUrl("http://drive.example/web/news.html?id=" + newsId);
    }

    @Override
    protected void initEvents() {
        ll_back.setOnClickListener(this);
        rl_collect.setOnClickListener(this);
        post_input_send.setOnClickListener(this);
        rlv_cp_list.addOnScrollListener(new RecycleViewScrollListener(mLayoutManager) {
            @Override
            public void onLoadMore() {
                if (isLoad) {
                    // Continues from postId, so each end-of-list scroll appends the next page.
                    getComment(postId);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_top_left:
                finish();
                break;
            case R.id.rl_top_right://收藏
                collect(newsId, "1");
                break;
            case R.id.post_input_send://发表评论
                // The news id is sent under the parameter name "id"; the Runnable, when run,
                // rebuilds the comments from the first page.
                postComment(UrlConstant.CREATENEWSPOST, "id", newsId, post_comment_input, new Runnable() {
                    @Override
                    public void run() {
                        getComment("0");
                    }
                });
                break;
        }
    }

    //获取评论列表，tid为分页起始id
    private void getComment(final String tid) {
        if (!isConnectNet()) {
            // Offline, the request is dropped without any message and the list stays as it was.
            return;
        }
        Map<String, String> map = new HashMap<String, String>();
        map.put("id", newsId);
        map.put("postId", tid);
        map.put("pageSize", CommonConstant.PAGE_SIZE);
        HttpUtils.httpPost(UrlConstant.NEWSPOSTLIST, map, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                JSONArray array = HttpUtils.getJsonArray(GoodNewsWebActivity.this, response, "获取评论失败");
                List<CommentInfo> list = array == null ? null : new CommentInfo().getArray(array);
                // A null array and a null parse result both end the handler here, leaving the
                // list, the cursor and the footer unchanged.
                if (list == null) {
                    return;
                }
                if (tid.equals("0")) {
                    // Clearing waits until a usable list has arrived, so a failed refresh keeps
                    // the old comments.
                    myList.clear();
                }
                if (list.size() != 0) {
                    postId = list.get(list.size() - 1).getId();
                }
                // Twenty or more comments keep loading enabled with the loading footer; fewer,
                // including none, show the end footer and stop further requests.
                isLoad = list.size() >= 20;
                ll_progress_yes.setVisibility(isLoad ? View.VISIBLE : View.GONE);
                ll_progress_no.setVisibility(isLoad ? View.GONE : View.VISIBLE);
                myList.addAll(list);
                myAdapter.notifyDataSetChanged();
            }
        });
    }
}
