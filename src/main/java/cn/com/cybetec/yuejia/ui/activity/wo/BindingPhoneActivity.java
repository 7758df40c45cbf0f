/*
 * Runs a small dialog-sized form that binds a phone number and password to the current account.
 * onCreate narrows the window to 80% of the display width and centres it, then wires the cancel,
 * confirm and code buttons. The code button checks the number and posts an SMS request whose
 * reply, in getCodeDate, starts a 60-second MyCount countdown that locks the button. Confirm
 * checks all three fields and posts them with the stored user id; getDate's reply is saved to
 * SPUtils, MainActivity's static profile views are redrawn, RongIM is connected with the returned
 * token and the screen closes.
 */
package cn.com.cybetec.yuejia.ui.activity.wo;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.cybetec.yuejia.R;
import cn.com.cybetec.yuejia.rongyun.server.utils.AMUtils;
import cn.com.cybetec.yuejia.ui.activity.MyBaseActivity;
import cn.com.cybetec.yuejia.ui.activity.yuejia.MainActivity;
import cn.com.cybetec.yuejia.utils.CommonUtils;
import cn.com.cybetec.yuejia.utils.HttpUtils;
import cn.com.cybetec.yuejia.utils.ImageUtils;
import cn.com.cybetec.yuejia.utils.SPUtils;
import cn.com.cybetec.yuejia.widget.MyEditText;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONObject;

public class BindingPhoneActivity extends MyBaseActivity implements View.OnClickListener {

    private TextView btn_bd_cancel, btn_bd_ok;
    private Button btn_bd_code;
    private MyEditText ed_bd_phone, ed_bd_code, ed_bd_password;
    /**
     * phone, code and password hold the trimmed input from the latest click, result holds the SMS
     * reply text, and mc is reassigned to a new countdown on each successful SMS reply.
     */
    private String phone, code, password, result;
    private MyCount mc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_bindingphone);

        WindowManager m = getWindowManager();
        Display d = m.getDefaultDisplay();
        WindowManager.LayoutParams p = getWindow().getAttributes();
        // Example: a display 1080 pixels wide gives a window width of 864; the int cast drops any
        // fraction.
        p.width = (int) (d.getWidth() * 0.8);
        getWindow().setAttributes(p);
        getWindow().setGravity(Gravity.CENTER);

        initViews();

        initEvents();
    }

    @Override
    protected void initViews() {
        btn_bd_cancel = (TextView) findViewById(R.id.btn_bd_cancel);
        btn_bd_ok = (TextView) findViewById(R.id.btn_bd_ok);
        btn_bd_code = (Button) findViewById(R.id.btn_bd_code);

        ed_bd_phone = (MyEditText) findViewById(R.id.ed_bd_phone);
        ed_bd_code = (MyEditText) findViewById(R.id.ed_bd_code);
        ed_bd_password = (MyEditText) findViewById(R.id.ed_bd_password);

    }

    @Override
    protected void initEvents() {
        btn_bd_cancel.setOnClickListener(this);
        btn_bd_ok.setOnClickListener(this);
        btn_bd_code.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_bd_cancel:
                finish();
                break;
            case R.id.btn_bd_ok:
                phone = ed_bd_phone.getText().toString().trim();
                code = ed_bd_code.getText().toString().trim();
                password=ed_bd_password.getText().toString().trim();
                // The checks run in order and stop at the first empty field, so only one toast
                // shows; unlike the code request, the phone format is not checked here.
                if (TextUtils.isEmpty(phone)){
                    toastShort("手机号不能为空");
                }else if(TextUtils.isEmpty(code)){
                    toastShort("验证码不能为空");
                }else if(TextUtils.isEmpty(password)){
                    toastShort("密码不能为空");
                }else {
                    bindingPhone(phone,password,code);
                }
                break;
            case R.id.btn_bd_code:
                phone = ed_bd_phone.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    toastShort("手机号不能为空");
                } else if (!AMUtils.isMobile(phone)) {
                    toastShort(getString(R.string.Illegal_phone_number));
                } else {
                    getSMS(phone);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Countdown that drives the code button's label and enabled state; getCodeDate builds it with
     * 60000 ms in total and 1000 ms ticks.
     */
    class MyCount extends CountDownTimer {

        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {// 计时完毕
            // When the time runs out, the button is enabled again and gets a retry label.
            btn_bd_code.setText("重新获取");
            btn_bd_code.setEnabled(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程
            // Integer division turns the remaining milliseconds into whole seconds, so 59500 ms
            // shows "59s"; the button is disabled again on each tick.
            btn_bd_code.setText(millisUntilFinished / 1000 + "s");
            btn_bd_code.setEnabled(false);
        }

    }
    /**
     * Handles the SMS request reply: success starts the countdown, and any other outcome puts the
     * button back in its initial state.
     */
    public JsonHttpResponseHandler getCodeDate = new JsonHttpResponseHandler() {
        @Override
        public void onStart() {
            super.onStart();
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            result = HttpUtils.getStrings(BindingPhoneActivity.this, response, "验证码发送失败");
            // A non-empty result from HttpUtils.getStrings counts as sent; an empty or null result
            // restores the button label and enables the button.
            if (!TextUtils.isEmpty(result)) {
                mc = new MyCount(60000, 1000);
                mc.start();
                toastShort("短信已发出,请注意查收");
            } else {
                toastShort("验证码发送失败");
                btn_bd_code.setText("获取验证码");
                btn_bd_code.setEnabled(true);
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            super.onFailure(statusCode, headers, responseString, throwable);
            // On a transport failure the button is also reset, so the user can ask for a code
            // again.
            toastShort(responseString);
            btn_bd_code.setText("获取验证码");
            btn_bd_code.setEnabled(true);
        }
    };
    //获取短信验证码
    private void getSMS(String phone) {
        if (isConnectNet()) {
            final Map<String, String> map = new HashMap<>();
            map.put("type", "2");
            map.put("phone", phone);
            HttpUtils.httpPost("http://app.example/drive-travel/api/userLogin/sms.json", map, getCodeDate);
        }
    }

    /*
   绑定的网络请求
    */
    private void bindingPhone(String phone, String password, String code) {
        if (isConnectNet()) {
            final Map<String, String> map = new HashMap<>();
            // The stored user id comes back as an Object and is turned into a String by
            // concatenation.
            map.put("userId", SPUtils.get("sp_user_id", "") + "");
            map.put("phone", phone);
            map.put("code", code);
            map.put("password",password);
            HttpUtils.httpPost("http://app.example/drive-travel/api/userLogin/partyBound.json", map, getDate);
        }
    }
    /**
     * Handles the binding reply; only a non-null object from getJsonObject counts as bound, and
     * then saveDate runs before connect.
     */
    public JsonHttpResponseHandler getDate = new JsonHttpResponseHandler() {
        @Override
        public void onStart() {
            super.onStart();
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            JSONObject jsonObject = HttpUtils.getJsonObject(BindingPhoneActivity.this, response, "绑定失败");
            if (jsonObject != null) {
                try {
                    //保存数据到本地
                    saveDate(jsonObject.optString("userId"), jsonObject.optString("phone"),jsonObject.optString("level"),
                    jsonObject.optString("sex"),jsonObject.optString("nickName"),jsonObject.optString("tag"),
                    jsonObject.optString("birthday"),jsonObject.optString("avatar"),jsonObject.optString("city"),
                    jsonObject.optString("signature"),true, jsonObject.optString("ryToken"),false);
                    //融云连接
                    connect();
                } catch (Exception e) {
                    // Exceptions from saving or connecting are only logged, and the success toast
                    // follows either way.
                    e.printStackTrace();
                }
                toastShort("绑定成功");
            } else {
                toastShort("绑定失败");
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            super.onFailure(statusCode, headers, responseString, throwable);
            toastShort(responseString);
        }
    };
    /**
     * Writes the returned profile to SPUtils and then redraws MainActivity's static profile views
     * from those saved values rather than from the arguments.
     */
    private void saveDate(String userid, String account, String level, String sex,
                          String nickname, String tag, String age, String icon,
                          String city, String signature, boolean islogin, String ryToken,boolean party) {
        MyAccountActivity.isRefre = true;
        SPUtils.put("sp_user_id", userid);
        SPUtils.put("sp_my_account", account);
        SPUtils.put("sp_my_level", level);
        SPUtils.put("sp_my_sex", sex);
        SPUtils.put("sp_my_nickname", nickname);
        SPUtils.put("sp_my_tag", tag);
        SPUtils.put("sp_my_age", age);
        SPUtils.put("sp_user_face", icon);
        SPUtils.put("sp_my_city", city);
        SPUtils.put("sp_my_signature", signature);
        SPUtils.put("sp_is_login", islogin);
        SPUtils.put("sp_ry_token", ryToken);
        SPUtils.put("sp_is_party",party);

        MainActivity.btn_my_login.setVisibility(View.GONE);
        MainActivity.ll_my_name.setVisibility(View.VISIBLE);
        ImageLoader.getInstance().displayImage(SPUtils.get("sp_user_face", "") + "", MainActivity.civ_my_avatar, ImageUtils.imageFace());
        MainActivity.tv_my_name.setText(SPUtils.get("sp_my_nickname", "") + "");
        // Old level icons are removed first, so a second bind does not stack icons on top of the
        // first set.
        MainActivity.ll_person_lv.removeAllViews();
        if (!TextUtils.isEmpty((String) SPUtils.get("sp_my_level", ""))) {
            // CommonUtils.getLevel yields a comma-separated list of counts. Position 0 draws that
            // many lv4 icons, 1 draws lv3, 2 draws lv2, 3 draws lv1, and any later position is
            // ignored. For example, "1,0,2,0" gives one lv4 icon and two lv2 icons, and a
            // non-numeric entry throws NumberFormatException up into getDate's catch.
            String[] score = CommonUtils.getLevel((String) SPUtils.get("sp_my_level", "")).split(",");
            for (int i = 0; i < score.length; i++) {
                switch (i) {
                    case 0:
                        int lv4 = Integer.parseInt(score[i]);
                        for (int j = 0; j < lv4; j++) {
                            ImageView imageView = new ImageView(BindingPhoneActivity.this);
                            imageView.setPadding(5,0,5,0);
                            imageView.setImageResource(R.mipmap.person_lv4);
                            MainActivity.ll_person_lv.addView(imageView);
                        }
                        break;
                    case 1:
                        int lv3 = Integer.parseInt(score[i]);
                        for (int j = 0; j < lv3; j++) {
                            ImageView imageView = new ImageView(BindingPhoneActivity.this);
                            imageView.setPadding(5,0,5,0);
                            imageView.setImageResource(R.mipmap.person_lv3);
                            MainActivity.ll_person_lv.addView(imageView);
                        }
                        break;
                    case 2:
                        int lv2 = Integer.parseInt(score[i]);
                        for (int j = 0; j < lv2; j++) {
                            ImageView imageView = new ImageView(BindingPhoneActivity.this);
                            imageView.setPadding(5,0,5,0);
                            imageView.setImageResource(R.mipmap.person_lv2);
                            MainActivity.ll_person_lv.addView(imageView);
                        }
                        break;
                    case 3:
                        int lv1 = Integer.parseInt(score[i]);
                        for (int j = 0; j < lv1; j++) {
                            ImageView imageView = new ImageView(BindingPhoneActivity.this);
                            imageView.setPadding(5,0,5,0);
                            imageView.setImageResource(R.mipmap.person_lv1);
                            MainActivity.ll_person_lv.addView(imageView);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
        // The form closes as soon as the profile is saved; connect is still called afterwards, and
        // each of its callbacks calls finish as well.
        finish();
    }
    /**
     * Connects RongIM with the token that saveDate just stored, so it must run after saveDate.
     * Each outcome (bad token, success or error) only logs and finishes.
     */
    private void connect() {
        RongIM.connect((String) SPUtils.get("sp_ry_token", ""), new RongIMClient.ConnectCallback() {

            @Override
            public void onTokenIncorrect() {
                BindingPhoneActivity.this.finish();
                Log.i("Main1", "融云连接已过期");
            }

            @Override
            public void onSuccess(String userid) {
                BindingPhoneActivity.this.finish();
                Log.i("Main1", "融云连接成功");
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                BindingPhoneActivity.this.finish();
                Log.i("Main1", "融云连接失败!");
            }
        });
    }
}
