/*
 * Lets the user edit either a nickname or a personal signature, and hands the trimmed text back to
 * the caller. The id extra selects the mode: "1" gives a 12-character nickname and "2" gives a
 * 32-character signature. The name extra prefills the field unless it equals the placeholder
 * string, in which case a hint is shown instead. The confirm area checks that the text is not
 * empty and returns it through setResult, while the back area just finishes.
 */
package cn.com.cybetec.yuejia.rongyun.ui.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.cybetec.yuejia.R;
import cn.com.cybetec.yuejia.rongyun.server.widget.ClearWriteEditText;
import cn.com.cybetec.yuejia.ui.activity.MyBaseActivity;

/**
 * 修改名称 签名
 */
public class UpdateNameActivity extends MyBaseActivity implements View.OnClickListener {
    private static final int UPDATENAME = 7;
    private TextView toptitle, tv_top_right;
    private RelativeLayout ll_back;
    private RelativeLayout rl_top_right;
    private ClearWriteEditText mNameEditText;
    private String id, name, newName;
    private TextView tv_update_name;


    private SharedPreferences sp;
    private SharedPreferences.Editor editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_name);
        initViews();
        initEvents();
    }

    @Override
    protected void initViews() {
        Intent intent = getIntent();

        rl_top_right = (RelativeLayout) findViewById(R.id.rl_top_right);
        tv_top_right = (TextView) findViewById(R.id.tv_top_right);
        rl_top_right.setVisibility(View.VISIBLE);
        tv_top_right.setVisibility(View.VISIBLE);
        tv_top_right.setText("确定");

        ll_back = (RelativeLayout) findViewById(R.id.rl_top_left);
        toptitle = (TextView) findViewById(R.id.tv_top_title);
        // Requires the id and name extras; if either is missing, the equals calls below throw
        // NullPointerException.
        toptitle.setText(intent.getStringExtra("title"));
        id = intent.getStringExtra("id");
        name = intent.getStringExtra("name");

        mNameEditText = (ClearWriteEditText) findViewById(R.id.update_name);
        tv_update_name = (TextView) findViewById(R.id.tv_update_name);

        if (id.equals("1")) {
            if (name.equals("填写")) {
                mNameEditText.setHint("请输入昵称(12字之内)");
            } else {
                mNameEditText.setText(name);
            }
            // LengthFilter caps typed and pasted input at 12 characters; the signature branch uses
            // 32 instead.
            mNameEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(12)});
        } else if (id.equals("2")) {//个人签名
            tv_update_name.setVisibility(View.GONE);
            if (name.equals("填写")) {
                mNameEditText.setHint("请输入个人签名(32字之内)");
            } else {
                mNameEditText.setText(name);
            }
            mNameEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(32)});
        }

        // Moves the cursor to the end so that prefilled text can be extended directly.
        Editable etext = mNameEditText.getText();
        Selection.setSelection(etext, etext.length());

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
                // The text is trimmed, so input made only of spaces counts as empty and keeps the
                // screen open; if id is neither "1" nor "2", empty input does nothing at all.
                String name = mNameEditText.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    if (id.equals("1")) {
                        toastShort("请填写昵称");
                        mNameEditText.setShakeAnimation();
                    } else if (id.equals("2")) {
                        toastShort("请填写个人签名");
                        mNameEditText.setShakeAnimation();
                    }
                } else {
                    Intent data = new Intent();
                    data.putExtra("name", name);
                    // The result code is 1, not RESULT_OK, so the caller must check for 1 and then
                    // read the name extra.
                    setResult(1, data);
                    finish();
                }
                break;
        }

    }

}
