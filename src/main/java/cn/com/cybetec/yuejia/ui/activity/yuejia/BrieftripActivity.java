/*
 * Sign-up form for one event. The caller passes the event id in "id" and a SelfDrivingEntity in
 * "selfDrivingEntity", whose name heads the page. The submit button validates the phone, then
 * posts the fields to the addDrivingPerson endpoint with the signUp handler as callback. On a
 * successful reply the page returns RESULT_OK with "data" set to "1" and closes; a network failure
 * only shows a toast.
 */
package cn.com.cybetec.yuejia.ui.activity.yuejia;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.cybetec.yuejia.R;
import cn.com.cybetec.yuejia.entity.SelfDrivingEntity;
import cn.com.cybetec.yuejia.rongyun.server.utils.AMUtils;
import cn.com.cybetec.yuejia.ui.activity.MyBaseActivity;
import cn.com.cybetec.yuejia.utils.HttpUtils;
import cn.com.cybetec.yuejia.utils.SPUtils;
import cn.com.cybetec.yuejia.widget.MyEditText;

import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 报名活动：手机号、备注、匿名
 */
public class BrieftripActivity extends MyBaseActivity implements View.OnClickListener {
    private RelativeLayout ll_back;
    private TextView toptitle, tv_brieftrip_title;
    private MyEditText et_brieftrip_phone, et_brieftrip_content;
    private CheckBox cb_brieftrip_hide;
    private Button btn_brieftrip_submit;
    /**
     * Event id from the launching intent, sent as "drivingId".
     */
    private String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_brieftrip);
        initViews();
        initEvents();
    }

    @Override
    protected void initViews() {
        id = getIntent().getStringExtra("id");
        // The extra must be present, since its name is read at once for the title.
        SelfDrivingEntity selfDrivingEntity = (SelfDrivingEntity) getIntent().getSerializableExtra("selfDrivingEntity");
        ll_back = (RelativeLayout) findViewById(R.id.rl_top_left);
        toptitle = (TextView) findViewById(R.id.tv_top_title);
        toptitle.setText("我要报名");
        tv_brieftrip_title = (TextView) findViewById(R.id.tv_brieftrip_title);
        tv_brieftrip_title.setText(selfDrivingEntity.getName());
        et_brieftrip_phone = (MyEditText) findViewById(R.id.et_brieftrip_phone);
        et_brieftrip_content = (MyEditText) findViewById(R.id.et_brieftrip_content);
        cb_brieftrip_hide = (CheckBox) findViewById(R.id.cb_brieftrip_hide);
        btn_brieftrip_submit = (Button) findViewById(R.id.btn_brieftrip_submit);
    }

    @Override
    protected void initEvents() {
        ll_back.setOnClickListener(this);
        btn_brieftrip_submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_top_left:
                finish();
                break;
            case R.id.btn_brieftrip_submit:
                // Checks run in order: empty phone, then format via AMUtils.isMobile, then
                // connectivity. A request is sent only when all of them pass.
                String phone = et_brieftrip_phone.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    toastShort("手机号码不能为空");
                } else if (!AMUtils.isMobile(phone)) {
                    toastShort("手机号码格式不正确");
                } else if (isConnectNet()) {
                    Map<String, String> map = new HashMap<String, String>();
                    // The user id comes from saved preferences and falls back to an empty string.
                    // "follow" is always "0", and "anonymous" is "1" when the checkbox is ticked,
                    // else "0".
                    map.put("userId", (String) SPUtils.get("sp_user_id", ""));
                    map.put("drivingId", id);
                    map.put("follow", "0");
                    map.put("phone", phone);
                    map.put("anonymous", cb_brieftrip_hide.isChecked() ? "1" : "0");
                    map.put("content", et_brieftrip_content.getText().toString().trim());
                    HttpUtils.httpPost("http://api.example/drive-travel/api/driving/addDrivingPerson.json", map, signUp);
                }
                break;
        }
    }

    /**
     * Created as a field initializer, so it exists before any click. onStart shows the progress
     * dialog that both result methods dismiss.
     */
    private JsonHttpResponseHandler signUp = new JsonHttpResponseHandler() {
        @Override
        public void onStart() {
            super.onStart();
            showProgressDialog("提交中,请稍等...");
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            dismissProgressDialog();
            // Success means a non-empty string from HttpUtils.getStrings, which is given "报名失败" as
            // its failure text. On an empty string the page stays open with the dialog already
            // dismissed.
            if (!TextUtils.isEmpty(HttpUtils.getStrings(BrieftripActivity.this, response, "报名失败"))) {
                toastShort("报名成功");
                setResult(RESULT_OK, new Intent().putExtra("data", "1"));
                finish();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
            dismissProgressDialog();
            toastShort("报名失败");
        }
    };
}
