/*
 * Settings screen with one switch backed by the preference key sp_new_message. The switch starts
 * from the stored value, or true when none is stored, and every toggle writes the new value
 * straight back. The back area closes the screen.
 */
package cn.com.cybetec.yuejia.rongyun.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import cn.com.cybetec.yuejia.R;
import cn.com.cybetec.yuejia.ui.activity.MyBaseActivity;
import cn.com.cybetec.yuejia.utils.SPUtils;

/**
 * 新消息提醒设置
 */
public class NewMessageRemindActivity extends MyBaseActivity {
    private RelativeLayout ll_back;
    private TextView toptitle;
    private Switch sw_new_message;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_message_remind);
        // initViews must run first, because initEvents attaches listeners to the views it looks
        // up.
        initViews();
        initEvents();
    }

    @Override
    protected void initViews() {
        ll_back = (RelativeLayout) findViewById(R.id.rl_top_left);
        toptitle = (TextView) findViewById(R.id.tv_top_title);
        toptitle.setText("新消息提醒");
        sw_new_message = (Switch) findViewById(R.id.sw_new_message);
        // The cast expects SPUtils.get to return a Boolean. This runs before initEvents attaches
        // the listener, so setting the initial state does not trigger a write.
        sw_new_message.setChecked((Boolean) SPUtils.get("sp_new_message", true));
    }

    @Override
    protected void initEvents() {
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        sw_new_message.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Saves on each change, so leaving the screen needs no separate save step.
                SPUtils.put("sp_new_message", isChecked);
            }
        });
    }
}
