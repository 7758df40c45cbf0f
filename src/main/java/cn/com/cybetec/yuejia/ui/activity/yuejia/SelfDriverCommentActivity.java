/*
 * Posts a comment on the item whose id arrives in the "id" intent extra. The user writes text,
 * ticks one of three rating boxes and can tick an anonymity box. The publish button first checks
 * that the text is not empty and that a rating is ticked. postData then sends text, rating,
 * anonymity and the stored user id, and the postComment handler shows a progress dialog while the
 * request runs. A non-empty parsed response returns result code 1 with extra data "1" and closes
 * the screen; any other outcome shows an error toast and keeps the screen open.
 */
package cn.com.cybetec.yuejia.ui.activity.yuejia;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.cybetec.yuejia.R;
import cn.com.cybetec.yuejia.ui.activity.MyBaseActivity;
import cn.com.cybetec.yuejia.utils.HttpUtils;
import cn.com.cybetec.yuejia.utils.SPUtils;
import cn.com.cybetec.yuejia.widget.MyEditText;

import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONObject;

public class SelfDriverCommentActivity extends MyBaseActivity implements View.OnClickListener{

    /**
     * Kept so the anonymous response handler can pass the activity to HttpUtils.getStrings.
     */
    private Context context;
    private RelativeLayout ll_back;
    private TextView tv_top_right, toptitle;
    private RelativeLayout rl_top_right;
    private MyEditText et_self_content;
    private String id,content;
    private CheckBox cb_self_good,cb_self_normal,cb_self_bad,cb_self_hide;
    private LinearLayout ll_self_good,ll_self_normal,ll_self_bad,ll_self_hide;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_self_driver_comment);

        initViews();
        initEvents();
    }

    @Override
    protected void initViews() {
        this.context = this;
        // Sent unchanged as the "id" field; it is null if the extra is absent.
        id = getIntent().getStringExtra("id");
        this.ll_back = (RelativeLayout) findViewById(R.id.rl_top_left);
        this.toptitle = (TextView) findViewById(R.id.tv_top_title);
        this.toptitle.setText("评论");
        this.rl_top_right = (RelativeLayout) findViewById(R.id.rl_top_right);
        this.tv_top_right = (TextView) findViewById(R.id.tv_top_right);
        this.tv_top_right.setText("发布");
        // The top-right area is shown and its text set to 发布, so it serves as the publish button
        // handled in onClick.
        this.rl_top_right.setVisibility(View.VISIBLE);

        this.ll_self_good = (LinearLayout) findViewById(R.id.ll_self_good);
        this.ll_self_normal = (LinearLayout) findViewById(R.id.ll_self_normal);
        this.ll_self_bad = (LinearLayout) findViewById(R.id.ll_self_bad);
        this.cb_self_good = (CheckBox) findViewById(R.id.cb_self_good);
        this.cb_self_normal = (CheckBox) findViewById(R.id.cb_self_normal);
        this.cb_self_bad = (CheckBox) findViewById(R.id.cb_self_bad);

        this.ll_self_hide = (LinearLayout) findViewById(R.id.ll_self_hide);
        this.cb_self_hide = (CheckBox) findViewById(R.id.cb_self_hide);

        this.et_self_content = (MyEditText) findViewById(R.id.et_self_content);
    }

    @Override
    protected void initEvents() {
        this.ll_back.setOnClickListener(this);
        this.rl_top_right.setOnClickListener(this);
        // The whole anonymity row is clickable, and onClick toggles the check box, so tapping
        // anywhere on the row flips it.
        this.ll_self_hide.setOnClickListener(this);

        this.cb_self_good.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean ischeck) {
                // Clears the other two ratings, then sets this box back to the state just
                // reported, so the user's choice still stands after the other boxes' listeners
                // run.
                cb_self_normal.setChecked(false);
                cb_self_bad.setChecked(false);
                if (ischeck){
                    cb_self_good.setChecked(true);
                }else{
                    cb_self_good.setChecked(false);
                }
            }
        });

        this.cb_self_normal.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean ischeck) {
                // Same pattern as the good box: clear the other two, then restore this box's
                // reported state.
                cb_self_good.setChecked(false);
                cb_self_bad.setChecked(false);
                if (ischeck){
                    cb_self_normal.setChecked(true);
                }else{
                    cb_self_normal.setChecked(false);
                }
            }
        });

        this.cb_self_bad.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean ischeck) {
                // Same pattern for the bad box.
                cb_self_good.setChecked(false);
                cb_self_normal.setChecked(false);
                if (ischeck){
                    cb_self_bad.setChecked(true);
                }else{
                    cb_self_bad.setChecked(false);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_top_left:
                finish();
                break;
            case R.id.rl_top_right:
                // Checks run in order: empty text is reported first, then a missing rating, and
                // only when both pass is postData called.
                content = et_self_content.getText().toString().trim();
                if (TextUtils.isEmpty(content)){
                    toastShort("评论内容不能为空");
                }else {
                    if (cb_self_good.isChecked() == false && cb_self_normal.isChecked()==false && cb_self_bad.isChecked() == false){
                        toastShort("请选择评价类型");
                    }else {
                        postData();
                    }
                }
                break;
            case R.id.ll_self_hide:
                if (cb_self_hide.isChecked()) {
                    cb_self_hide.setChecked(false);
                } else {
                    cb_self_hide.setChecked(true);
                }
                break;
        }
    }

    private void postData(){
        // The request is built and sent only while isConnectNet reports a connection.
        if (isConnectNet()){
            Map<String, String> map = new HashMap<>();
            // User id comes from SPUtils under "sp_user_id", with an empty string as the default.
            map.put("userId", (String) SPUtils.get("sp_user_id", ""));
            map.put("content", content);
            map.put("id", id);

            // The anonymous field is "1" when the hide box is ticked, otherwise "0".
            if (cb_self_hide.isChecked()){
                map.put("anonymous","1");
            }else {
                map.put("anonymous","0");
            }

            // Rating is sent as its label text; with the if-else order, good wins over normal, and
            // normal over bad, if more than one box is ticked.
            if (cb_self_good.isChecked()){
                map.put("praise","好评");
            }else if (cb_self_normal.isChecked()){
                map.put("praise","一般");
            }else if (cb_self_bad.isChecked()){
                map.put("praise","差评");
            }

            String urlPath = "http://api.example/drive-travel/api/driving/addDrivingEvaluate.json";
            HttpUtils.httpPost(urlPath, map, postComment);
        }
    }

    /**
     * Kept as a field and reused for every publish; onStart shows the progress dialog, and both
     * onSuccess and onFailure dismiss it.
     */
    public JsonHttpResponseHandler postComment = new JsonHttpResponseHandler() {
        String error = "发布失败!";

        @Override
        public void onStart() {
            super.onStart();
            showProgressDialog("提交中,请稍等...");
        }
        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            // An empty string from getStrings counts as failure: the error toast is shown and the
            // screen stays open so the user can try again.
            String result = HttpUtils.getStrings(context, response, error);
            if (!TextUtils.isEmpty(result)) {
                Intent intent = new Intent();
                // Caller receives result code 1 and extra "data" = "1" as the sign that the
                // comment was posted.
                intent.putExtra("data","1");
                SelfDriverCommentActivity.this.setResult(1, intent);
                finish();
            }else {
                toastShort(error);
            }
            dismissProgressDialog();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
            // On a failed request the dialog is dismissed and the same generic error is shown; the
            // entered text and choices stay in place.
            dismissProgressDialog();
            toastShort(error);
        }
    };
}
