/*
 * Shows a static about screen: onCreate inflates the layout, initViews sets a fixed header title
 * and fills the body title from the service string resource, and initEvents wires the top-left
 * back area so that onClick closes the screen.
 */
package cn.com.cybetec.yuejia.ui.activity.wo;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.cybetec.yuejia.R;
import cn.com.cybetec.yuejia.ui.activity.MyBaseActivity;

public class AboutActivity extends MyBaseActivity implements View.OnClickListener {

    private RelativeLayout rl_top_left;
    private TextView tv_top_title,tv_ab_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_campcertification);

        initViews();

        initEvents();
    }

    @Override
    protected void initViews() {
        rl_top_left= (RelativeLayout) findViewById(R.id.rl_top_left);
        tv_top_title= (TextView) findViewById(R.id.tv_top_title);
        tv_top_title.setText("关于享自驾");
        tv_ab_title= (TextView) findViewById(R.id.tv_ab_title);
        tv_ab_title.setText(R.string.service);
    }

    @Override
    protected void initEvents() {
        rl_top_left.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the top-left back area is registered with this listener, so any other id falls
        // through to the empty default branch.
        switch (v.getId()){
            case R.id.rl_top_left:
                finish();
                break;
            default:
                break;
        }
    }
}
