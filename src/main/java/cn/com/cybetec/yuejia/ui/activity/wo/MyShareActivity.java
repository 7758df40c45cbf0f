/*
 * Shares a plain-text message made of the app name and its download URL. Each of the three buttons
 * passes its own package name to share. share aims the send intent at that package when it can
 * handle the intent, and otherwise lets the system chooser list every handler.
 */
package cn.com.cybetec.yuejia.ui.activity.wo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.cybetec.yuejia.R;
import cn.com.cybetec.yuejia.constant.UrlConstant;
import cn.com.cybetec.yuejia.ui.activity.MyBaseActivity;

/**
 * 分享应用：所选应用已安装时直接发给它，否则由系统选择
 */
public class MyShareActivity extends MyBaseActivity implements View.OnClickListener {
    private RelativeLayout ll_back;
    private TextView toptitle, tv_share_qq, tv_share_wechat, tv_share_weibo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_share);
        initViews();
        initEvents();
    }

    @Override
    protected void initViews() {
        ll_back = (RelativeLayout) findViewById(R.id.rl_top_left);
        toptitle = (TextView) findViewById(R.id.tv_top_title);
        toptitle.setText("分享");
        tv_share_qq = (TextView) findViewById(R.id.tv_share_qq);
        tv_share_wechat = (TextView) findViewById(R.id.tv_share_wechat);
        tv_share_weibo = (TextView) findViewById(R.id.tv_share_weibo);
    }

    @Override
    protected void initEvents() {
        ll_back.setOnClickListener(this);
        tv_share_qq.setOnClickListener(this);
        tv_share_wechat.setOnClickListener(this);
        tv_share_weibo.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_top_left:
                finish();
                break;
            case R.id.tv_share_qq:
                share("com.tencent.mobileqq");
                break;
            case R.id.tv_share_wechat:
                share("com.tencent.mm");
                break;
            case R.id.tv_share_weibo:
                share("com.sina.weibo");
                break;
        }
    }

    /**
     * packageName is the app the message should go to directly when that app can receive it.
     */
    private void share(String packageName) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.app_name) + " 下载地址：" + UrlConstant.APKURL);
        intent.setPackage(packageName);
        // resolveActivity returns null when no activity in that package handles a text/plain
        // ACTION_SEND, for example when the app is not installed. Clearing the package then widens
        // the intent, so startActivity still finds a handler.
        if (intent.resolveActivity(getPackageManager()) == null) {
            intent.setPackage(null);
        }
        // The chooser wraps the intent in both cases. With the package kept, it offers only that
        // app's matching targets.
        startActivity(Intent.createChooser(intent, "分享到"));
    }
}
