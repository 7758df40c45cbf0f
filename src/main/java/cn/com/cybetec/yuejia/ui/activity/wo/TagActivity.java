/*
 * Lets the user pick one tag from a string-array resource, leaving out its first entry, and
 * returns the choice to the caller. The incoming "name" extra preselects a matching row. The
 * confirm button returns the checked row as "tag" with RESULT_OK, or asks the user to choose if no
 * row is checked.
 */
package cn.com.cybetec.yuejia.ui.activity.wo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.cybetec.yuejia.R;
import cn.com.cybetec.yuejia.ui.activity.MyBaseActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 选择标签：发起人类型（不含“不限”），单选，返回 tag
 */
public class TagActivity extends MyBaseActivity implements View.OnClickListener {
    private RelativeLayout ll_back, rl_top_right;
    private TextView toptitle, tv_top_right;
    private ListView lv_tag;
    /**
     * Holds exactly the rows shown, so a ListView position indexes straight into this list.
     */
    private List<String> tagList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tag);
        initViews();
        initEvents();
    }

    @Override
    protected void initViews() {
        ll_back = (RelativeLayout) findViewById(R.id.rl_top_left);
        toptitle = (TextView) findViewById(R.id.tv_top_title);
        toptitle.setText("标签");
        rl_top_right = (RelativeLayout) findViewById(R.id.rl_top_right);
        rl_top_right.setVisibility(View.VISIBLE);
        tv_top_right = (TextView) findViewById(R.id.tv_top_right);
        tv_top_right.setText("确定");
        lv_tag = (ListView) findViewById(R.id.lv_tag);
        String[] tags = getResources().getStringArray(R.array.driving_person);
        // subList(1, length) drops index 0, so four resource entries give three tags, each one
        // position lower than in the resource. Copying into a new ArrayList leaves a list that no
        // longer depends on the array view.
        tagList = new ArrayList<String>(Arrays.asList(tags).subList(1, tags.length));
        lv_tag.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, tagList));
        // indexOf returns -1 when "name" is missing, null or not among the shown tags (including
        // the dropped first entry), and then no row is preselected.
        int position = tagList.indexOf(getIntent().getStringExtra("name"));
        if (position >= 0) {
            lv_tag.setItemChecked(position, true);
        }
    }

    @Override
    protected void initEvents() {
        ll_back.setOnClickListener(this);
        rl_top_right.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_top_left:
                finish();
                break;
            case R.id.rl_top_right:
                int position = lv_tag.getCheckedItemPosition();
                // INVALID_POSITION means no row is checked, so the screen stays open with a prompt
                // instead of returning.
                if (position == ListView.INVALID_POSITION) {
                    toastShort("请选择标签");
                } else {
                    setResult(RESULT_OK, new Intent().putExtra("tag", tagList.get(position)));
                    finish();
                }
                break;
        }
    }
}
