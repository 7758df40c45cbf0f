/*
 * Drives the first of two registration steps: the user asks for an SMS verification code, then
 * submits phone, code and password, and on success moves on to RegisterPersonalActivity. onClick
 * checks the form fields and hands off to getSMS or registerAccount. Each of those posts a form
 * map through HttpUtils only when isConnectNet passes, and the reply lands in one of the two
 * JsonHttpResponseHandler fields. The code handler starts a 60-second MyCount countdown that locks
 * the code button. The register handler saves the account with SPUtils, reading mPhone, which only
 * the confirm click sets.
 */
package cn.com.cybetec.yuejia.ui.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.cybetec.yuejia.R;
import cn.com.cybetec.yuejia.rongyun.server.widget.ClearWriteEditText;
import cn.com.cybetec.yuejia.utils.CommonUtils;
import cn.com.cybetec.yuejia.utils.HttpUtils;
import cn.com.cybetec.yuejia.utils.SPUtils;

import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONObject;

public class RegisterActivity extends MyBaseActivity implements View.OnClickListener{
    private RelativeLayout rl_top_left;
    private TextView tv_top_title;
    /**
     * Set from the phone field on each confirm click and read again in getaccount's success
     * callback when the account is saved.
     */
    private String mPhone;
    private String mCode;
    private String mCodeToken;
    private String mPassword;
    private String mNextPassword;

    private ClearWriteEditText mPhoneEdit;
    private ClearWriteEditText mCodeEdit;
    private ClearWriteEditText mPasswordEdit;
    private ClearWriteEditText nextPasswordEdit;
    private Button mGetCode;
    private Button mConfirm;
    /**
     * Replaced by a new countdown after every successful code send; the reference is only assigned
     * here, never cancelled.
     */
    private MyCount mc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        addActivity(this);
        initViews();
        initEvents();
    }


    /**
     * 初始化控件
     */
    @Override
    protected void initViews() {
        rl_top_left = (RelativeLayout) this.findViewById(R.id.rl_top_left);
        rl_top_left.setVisibility(View.VISIBLE);
        tv_top_title = (TextView) findViewById(R.id.tv_top_title);
        // The "1/2" marks this as the first screen; the second step is the
        // RegisterPersonalActivity opened after a successful register call.
        tv_top_title.setText("注册(1/2)");

        mPhoneEdit = (ClearWriteEditText) findViewById(R.id.reg_phone);
        mCodeEdit = (ClearWriteEditText) findViewById(R.id.reg_code);
        mPasswordEdit = (ClearWriteEditText) findViewById(R.id.reg_password);
        nextPasswordEdit = (ClearWriteEditText) findViewById(R.id.reg_next_password);
        mGetCode = (Button) findViewById(R.id.reg_getcode);
        mConfirm = (Button) findViewById(R.id.reg_button);
    }

    @Override
    protected void initEvents() {
        rl_top_left.setOnClickListener(this);
        mGetCode.setOnClickListener(this);
        mConfirm.setOnClickListener(this);
    }

    /**
     * 点击事件
     *
     * @param view 被点击的控件
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.reg_getcode:// 获取验证码
                // A code request checks only the phone field; the code and password fields are
                // checked only on confirm.
                String phone = mPhoneEdit.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    toastShort(getResources().getString(R.string.phone_number_is_null));
                    mPhoneEdit.setShakeAnimation();
                    return;
                }
                if (!CommonUtils.validatePhone(phone)) {// 手机格式不合法
                    toastShort(getResources().getString(R.string.Illegal_phone_number));
                    mPhoneEdit.setShakeAnimation();
                    return;
                }
                getSMS(phone);
                break;
            case R.id.reg_button:
                // All four fields are trimmed before checking, so input of only spaces counts as
                // empty.
                mPhone = mPhoneEdit.getText().toString().trim();
                mCode = mCodeEdit.getText().toString().trim();
                mPassword = mPasswordEdit.getText().toString().trim();
                mNextPassword = nextPasswordEdit.getText().toString().trim();
                // Checks run in a fixed order and each failure toasts, shakes its field and
                // returns, so one click reports at most one problem.
                if (TextUtils.isEmpty(mPhone)) {
                    toastShort(getResources().getString(R.string.phone_number_is_null));
                    mPhoneEdit.setShakeAnimation();
                    return;
                }
                if (!CommonUtils.validatePhone(mPhone)) {// 手机格式不合法
                    toastShort(getResources().getString(R.string.Illegal_phone_number));
                    mPhoneEdit.setShakeAnimation();
                    return;
                }
                if (TextUtils.isEmpty(mCode)) {
                    toastShort("验证码不能为空");
                    mCodeEdit.setShakeAnimation();
                    return;
                }

                if (TextUtils.isEmpty(mPassword)) {
                    toastShort("密码不能为空");
                    mPasswordEdit.setShakeAnimation();
                    return;
                }

                // Length is measured after trimming: "abc123" (6) passes, while a 5-character or
                // 17-character password is rejected.
                if (mPassword.length() < 6 || mPassword.length() > 16) {
                    toastShort("密码长度为6~16,请重新输入");
                    mPasswordEdit.setShakeAnimation();
                    return;
                }

                if (TextUtils.isEmpty(mNextPassword)) {
                    toastShort("再次确认密码不能为空");
                    nextPasswordEdit.setShakeAnimation();
                    return;
                }

                // An exact, case-sensitive match of the two trimmed values; "Abc123" and "abc123"
                // fail here.
                if (!mPassword.equals(mNextPassword)) {
                    toastShort("两次输入的密码不一致，请重新输入");
                    nextPasswordEdit.setShakeAnimation();
                    return;
                }

                registerAccount(mPhone, mCode, mPassword); //注册操作
                break;
            case R.id.rl_top_left:
                // The top-left area acts as a back button and closes this screen through the base
                // class helper.
                finishActivity(this);
                break;
            default:
                break;
        }
    }

    /**
     * Get SMS
     * @param phone phone
     */
    private void getSMS(String phone) {
        // When isConnectNet returns false nothing is sent, and this method itself shows no
        // message.
        if(isConnectNet()) {
            Map<String, String> map = new HashMap<String, String> ();
            map.put("type", "0");
            map.put("phone", phone);
            HttpUtils.httpPost("http://app.example/drive-travel/api/userLogin/sms.json", map, getCodeDate);
        }
    }

    /**
     * 注册操作
     * @param phone 电话
     * @param code  验证码
     * @param password 密码
     */
    private void registerAccount(String phone, String code, String password) {
        if (isConnectNet()) {
            Map<String, String> map = new HashMap<String, String>();
            // Keys are the form field names sent in the POST body along with the entered values.
            map.put("validateCode", code);
            map.put("phone", phone);
            map.put("password", password);
            HttpUtils.httpPost("http://app.example/drive-travel/api/userLogin/registFirst.json", map, getaccount);
        }
    }

    /**
     * 定时器
     * CountDownTimer
     */
    class MyCount extends CountDownTimer
    {
        public MyCount(long millisInFuture, long countDownInterval)
        {
            super(millisInFuture, countDownInterval);
        }


        @Override
        public void onFinish()
        {
            // Runs once the full 60 seconds have passed, so the user can ask for another code.
            mGetCode.setText("重新获取");
            mGetCode.setEnabled(true);
        }


        @Override
        public void onTick(long millisUntilFinished)
        {
            // Integer division drops the remainder, so with 45,300 ms left the button reads "45s";
            // each tick also keeps it disabled.
            mGetCode.setText(millisUntilFinished / 1000 + "s");
            mGetCode.setEnabled(false);
        }
    }

    /**
     * 获取验证码
     */
    public JsonHttpResponseHandler getCodeDate = new JsonHttpResponseHandler() {
        @Override
        public void onStart() {
            super.onStart();
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            // HttpUtils.getStrings gets the "验证码发送失败" message as an argument; an empty or null
            // result is treated as a failed send.
            String result = HttpUtils.getStrings(RegisterActivity.this, response, "验证码发送失败");
            if(! TextUtils.isEmpty(result)) {
                // 60,000 ms counted down in 1,000 ms steps gives about sixty onTick calls before
                // onFinish.
                mc = new MyCount(60000, 1000);
                mc.start();
                toastShort(getResources().getString(R.string.messge_send));
            } else {
                toastShort("验证码发送失败");
                // Restores the button so the user can try again at once, without waiting for a
                // countdown.
                mGetCode.setText("获取验证码");
                mGetCode.setEnabled(true);
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            super.onFailure(statusCode, headers, responseString, throwable);
            // Shows the raw response text from the failed request as the toast.
            toastShort(responseString);
            mGetCode.setText("获取验证码");
            mGetCode.setEnabled(true);
        }
    };
    /**
     * 注册
     */
    public JsonHttpResponseHandler getaccount = new JsonHttpResponseHandler() {
        @Override
        public void onStart() {
            super.onStart();
            // The dialog opened here is closed again in onSuccess, onFailure and onFinish, so it
            // closes on every outcome.
            showProgressDialog("注册中,请稍等...");
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            Log.i("Main1", "注册返回" + response);
            // A non-empty result is taken as the new user's id and saved under sp_user_id below.
            String result = HttpUtils.getStrings(RegisterActivity.this, response, "注册失败");
            if(! TextUtils.isEmpty(result)) {
                // The phone comes from the value saved on the confirm click, while the password is
                // read from the field again at reply time.
                SPUtils.put("sp_my_account", mPhone);
                SPUtils.put("sp_my_password", mPasswordEdit.getText().toString().trim());
                SPUtils.put("sp_user_id", result);
                // This activity is not finished here, so going back from the next screen returns
                // to this form.
                startActivity(RegisterPersonalActivity.class);
                toastShort("注册成功,请上传资料");
            } else {
                toastShort("注册失败");
            }
            dismissProgressDialog();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            super.onFailure(statusCode, headers, responseString, throwable);
            toastShort(responseString);
            dismissProgressDialog();
        }

        @Override
        public void onFinish() {
            super.onFinish();
            // Closes the dialog again after the success or failure callback, so it is gone
            // whichever path ran.
            dismissProgressDialog();
        }
    };
}
