/*
 * Runs a password-reset screen: the user requests an SMS code for a validated phone number, then
 * submits phone, code and a new password to the server. Every click goes through one onClick
 * switch. Requesting a code posts to the SMS endpoint with getCodeDate as the handler and starts a
 * 60-second MyCount that relabels and locks the code button. Submitting checks every field in
 * order, and only when all pass does registerAccount post the reset with setRetrievePassword,
 * which shows a progress dialog and closes the screen on success.
 */
package cn.com.cybetec.yuejia.rongyun.ui.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.cybetec.yuejia.R;
import cn.com.cybetec.yuejia.rongyun.server.widget.ClearWriteEditText;
import cn.com.cybetec.yuejia.ui.activity.MyBaseActivity;
import cn.com.cybetec.yuejia.utils.CommonUtils;
import cn.com.cybetec.yuejia.utils.HttpUtils;

import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONObject;

public class ForgetPasswordActivity extends MyBaseActivity implements View.OnClickListener {

    /**
     * 标题
     **/
    private TextView tv_top_title;
    private RelativeLayout rl_top_left;

    /**
     * Timer for the resend countdown; each code request replaces it with a fresh instance.
     */
    private MyCount mc;
    private Button mGetCode, mOK;
    private ClearWriteEditText mPhone, mCode, mPassword1, mPassword2;
    private String mCodeToken, phone;
    private boolean available;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget);
        // initViews must run before initEvents, because initEvents attaches listeners to the views
        // that initViews looks up.
        initViews();
        initEvents();
    }

    @Override
    protected void initViews() {
        rl_top_left = (RelativeLayout) findViewById(R.id.rl_top_left);
        rl_top_left.setVisibility(View.VISIBLE);
        tv_top_title = (TextView) findViewById(R.id.tv_top_title);
        tv_top_title.setText(R.string.forget_password);
        mPhone = (ClearWriteEditText) findViewById(R.id.forget_phone);
        mCode = (ClearWriteEditText) findViewById(R.id.forget_code);
        mPassword1 = (ClearWriteEditText) findViewById(R.id.forget_password);
        mPassword2 = (ClearWriteEditText) findViewById(R.id.forget_password1);
        mGetCode = (Button) findViewById(R.id.forget_getcode);
        mOK = (Button) findViewById(R.id.forget_button);
    }

    @Override
    protected void initEvents() {
        mGetCode.setOnClickListener(this);
        mOK.setOnClickListener(this);
        rl_top_left.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // One listener serves the code button, the submit button and the back area; the view id
        // picks the branch.
        switch (v.getId()) {
            case R.id.forget_getcode:
                // An empty or malformed number stops here with a toast, before any request is sent
                // or any countdown starts.
                String phone = mPhone.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    toastShort(getResources().getString(R.string.phone_number_is_null));
                    break;
                }
                //调用是否是合法的手机号码
                if (!CommonUtils.validatePhone(phone)) {
                    toastShort(getResources().getString(R.string.Illegal_phone_number));
                    break;
                }
                getSMS(phone);//发送验证码
                // 60000 ms in 1000 ms steps gives roughly one tick per second, and each tick
                // updates the button label through MyCount.
                mc = new MyCount(60000, 1000);
                mc.start();
                break;
            case R.id.forget_button://提交
                // The checks run in a fixed order; the first failure shows a toast, shakes the
                // field where one is named, and leaves the switch without sending anything.
                if (TextUtils.isEmpty(mPhone.getText().toString().trim())) {
                    toastShort(getString(R.string.phone_number_is_null));
                    mPhone.setShakeAnimation();
                    break;
                }
                if (TextUtils.isEmpty(mCode.getText().toString().trim())) {
                    toastShort(getString(R.string.code_is_null));
                    mCode.setShakeAnimation();
                    break;
                }
                if (TextUtils.isEmpty(mPassword1.getText().toString().trim())) {
                    toastShort(getString(R.string.password_is_null));
                    mPassword1.setShakeAnimation();
                    break;
                }
                // Length is measured after trimming: a 5-character password is rejected, 6 through
                // 16 pass, and 17 is rejected.
                if (mPassword1.getText().toString().trim().length() >= 6 && mPassword1.getText().toString().trim().length() <= 16) {

                } else {
                    toastShort("密码长度为6~16,请重新输入");
                    break;
                }
                if (TextUtils.isEmpty(mPassword2.getText().toString().trim())) {
                    toastShort(getString(R.string.confirm_password));
                    mPassword2.setShakeAnimation();
                    break;
                }
                if (!mPassword2.getText().toString().equals(mPassword1.getText().toString().trim())) {
                    toastShort(getString(R.string.passwords_do_not_match));
                    break;
                }
                // All three values are trimmed before posting, so surrounding spaces never reach
                // the server.
                registerAccount(mPhone.getText().toString().trim(), mCode.getText().toString().trim(), mPassword1.getText().toString().trim());
                break;
            case R.id.rl_top_left:
                finish();
                break;
        }
    }

    /**
     * Drives the code button from the countdown: each tick shows the whole seconds left and keeps
     * the button disabled, and finishing re-enables it with a retry label.
     */
    class MyCount extends CountDownTimer {

        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            mGetCode.setText("重新获取");
            mGetCode.setEnabled(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, so 59800 ms left shows as 59s.
            mGetCode.setText((millisUntilFinished / 1000) + "s");
            mGetCode.setEnabled(false);
        }
    }

    /**
     * Handles the SMS code reply; a non-empty string from HttpUtils.getStrings counts as a
     * successful send.
     */
    public JsonHttpResponseHandler getCodeDate = new JsonHttpResponseHandler() {
        @Override
        public void onStart() {
            super.onStart();
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            String result = HttpUtils.getStrings(ForgetPasswordActivity.this, response, "验证码发送失败");
            if (!TextUtils.isEmpty(result)) {
                toastShort(getResources().getString(R.string.messge_send));
            } else {
                // When the send fails, the button is relabelled and enabled again so the user can
                // retry.
                toastShort("验证码发送失败");
                mGetCode.setText("获取验证码");
                mGetCode.setEnabled(true);
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            super.onFailure(statusCode, headers, responseString, throwable);
            // Shows the server's raw response text as the failure message.
            toastShort(responseString);

        }
    };

    /**
     * Sends nothing when isConnectNet() reports no connection; otherwise posts the phone together
     * with the fixed type value 1.
     */
    private void getSMS(String phone) {
        if (isConnectNet()) {
            Map<String, String> map = new HashMap<>();
            map.put("type", "1");
            map.put("phone", phone);
            String url = "http://api.example/drive-travel/api/userLogin/sms.json";
            HttpUtils.httpPost(url, map, getCodeDate);
        }
    }

    /**
     * Handles the reset reply: a progress dialog opens on start, and a non-empty result from
     * HttpUtils.getStrings closes the screen.
     */
    public JsonHttpResponseHandler setRetrievePassword = new JsonHttpResponseHandler() {
        @Override
        public void onStart() {
            super.onStart();
            showProgressDialog("找回中,请稍等...");
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            String result = HttpUtils.getStrings(ForgetPasswordActivity.this, response, "找回失败");
            if (!TextUtils.isEmpty(result)) {
                toastShort("找回成功");
                finish();
            } else {
                toastShort("找回失败");
            }
            dismissProgressDialog();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            super.onFailure(statusCode, headers, responseString, throwable);
            toastShort(responseString);

        }

        // Dismissing here also closes the dialog after onFailure, which does not dismiss it
        // itself.
        @Override
        public void onFinish() {
            super.onFinish();
            dismissProgressDialog();
        }
    };

    /**
     * Posts the code, phone and new password to the reset endpoint, with setRetrievePassword
     * handling the reply; nothing is sent without a connection.
     */
    private void registerAccount(String phone, String code, String password) {
        if (isConnectNet()) {
            Map<String, String> map = new HashMap<>();
            map.put("validateCode", code);
            map.put("phone", phone);
            map.put("password", password);
            String url = "http://api.example/drive-travel/api/userLogin/forgetPassword.json";
            HttpUtils.httpPost(url, map, setRetrievePassword);
        }
    }
}
