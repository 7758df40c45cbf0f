/*
 * Displays a web page whose address and top-bar title come from the launching intent's "url" and
 * "title" extras. The back button closes the screen.
 */
package cn.com.cybetec.yuejia.ui.activity.wo;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.cybetec.yuejia.R;
import cn.com.cybetec.yuejia.ui.activity.MyBaseActivity;

/**
 * 网页界面（标题 title，地址 url）
 */
public class WebActivity extends MyBaseActivity {
    private RelativeLayout ll_back;
    private TextView toptitle;
    private WebView wv_web;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        initViews();
        initEvents();
    }

    @Override
    protected void initViews() {
        ll_back = (RelativeLayout) findViewById(R.id.rl_top_left);
        toptitle = (TextView) findViewById(R.id.tv_top_title);
        toptitle.setText(getIntent().getStringExtra("title"));
        wv_web = (WebView) findViewById(R.id.wv_web);
        // With a WebViewClient installed, links clicked on the page load inside this WebView
        // instead of being passed to another app.
        wv_web.setWebViewClient(new WebViewClient());
        // Loading starts during initViews, so the page begins fetching as soon as the activity is
        // created.
        wv_web.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    protected void initEvents() {
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
