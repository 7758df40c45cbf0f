/*
 * Login screen with two routes to a session: phone and password posted to userLogin, or a QQ,
 * WeChat or Sina Weibo account from ShareSDK whose id, avatar and name are posted to partyLogin.
 * Platform callbacks become numbered messages sent through UIHandler to handleMessage, which shows
 * toasts and, for message 5, starts the server login. A successful reply goes through saveDate,
 * which writes the profile and RongIM token to SPUtils and refreshes MainActivity's static profile
 * views. After that, connect reads the stored token to join RongIM and closes the screen.
 */
package cn.com.cybetec.yuejia.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.cybetec.yuejia.R;
import cn.com.cybetec.yuejia.constant.SPConstant;
import cn.com.cybetec.yuejia.rongyun.server.utils.AMUtils;
import cn.com.cybetec.yuejia.rongyun.server.utils.NToast;
import cn.com.cybetec.yuejia.rongyun.server.widget.ClearWriteEditText;
import cn.com.cybetec.yuejia.rongyun.ui.activity.ForgetPasswordActivity;
import cn.com.cybetec.yuejia.ui.activity.yuejia.MainActivity;
import cn.com.cybetec.yuejia.utils.CommonUtils;
import cn.com.cybetec.yuejia.utils.HttpUtils;
import cn.com.cybetec.yuejia.utils.ImageUtils;
import cn.com.cybetec.yuejia.utils.SPUtils;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.mob.tools.utils.UIHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Serves as its own click listener, UIHandler callback and ShareSDK PlatformActionListener, so
 * every platform result ends up in this instance's handleMessage.
 */
public class LoginActivity extends MyBaseActivity implements View.OnClickListener, Handler.Callback, PlatformActionListener {

    private TextView forgetPassword;
    private ClearWriteEditText mPhoneEdit;
    private ClearWriteEditText mPasswordEdit;
    private Button mConfirm;
    private TextView mRegist;
    private String phoneString;
    private String passwordString;
    private Context context;
    private String loginToken;
    private RelativeLayout rl_top_left;
    private TextView tv_top_title;
    private LinearLayout QQLogin;
    private LinearLayout WXLogin;
    private LinearLayout SinaLogin;

    private String connectResultId;
    /**
     * One response handler shared by every partyLogin request that addShareDate sends; on success
     * it saves the profile with isParty true, while the phone route saves false.
     */
    public JsonHttpResponseHandler setAddsharedate = new JsonHttpResponseHandler() {
        @Override
        public void onStart() {
            super.onStart();
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            Log.i("Main1", "第三方登录" + statusCode);
            JSONObject result = HttpUtils.getJsonObject(LoginActivity.this, response, "登录失败");
            if (result != null) {
                // Uses the same field mapping as the phone route, including birthday stored under
                // sp_my_age. saveDate must run before connect, which reads the sp_ry_token it
                // writes.
                saveDate(result.optString("userId"), result.optString("phone"),
                        result.optString("level"), result.optString("sex"),result.optString("nickName"),
                        result.optString("tag"),result.optString("birthday"),result.optString("avatar"),
                        result.optString("city"),result.optString("signature"),
                        true,result.optString("ryToken"),true);

                connect();
                // Closes the screen right away; connect's callbacks call finish again once RongIM
                // answers.
                finish();
            } else {
                toastShort("授权失败");

                // On a failed reply, stored authorization is removed from each of the three
                // platforms that holds one, so the next button tap goes through full platform
                // authorization instead of authorize's stored-user shortcut.
                Platform pfqQ = ShareSDK.getPlatform(LoginActivity.this, QQ.NAME);
                if (pfqQ.isValid()) {
                    pfqQ.removeAccount();
                }
                Platform pfqW = ShareSDK.getPlatform(LoginActivity.this, Wechat.NAME);
                if (pfqW.isValid()) {
                    pfqW.removeAccount();
                }
                Platform pfqS = ShareSDK.getPlatform(LoginActivity.this, SinaWeibo.NAME);
                if (pfqS.isValid()) {
                    pfqS.removeAccount();
                }
            }
            dismissProgressDialog();

        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            super.onFailure(statusCode, headers, responseString, throwable);
            toastShort(responseString);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ShareSDK is initialised before any view or platform object is created, and onDestroy
        // stops it again.
        ShareSDK.initSDK(this);
        setContentView(R.layout.activity_login);
        addActivity(this);
        initViews();

        // initEvents must come after initViews, because it sets listeners on views that only
        // initViews looks up; run earlier, those fields would still be null.
        initEvents();
    }


    @Override
    protected void initViews() {
        context = this;
        rl_top_left = (RelativeLayout) findViewById(R.id.rl_top_left);
        rl_top_left.setVisibility(View.VISIBLE);
        tv_top_title = (TextView) findViewById(R.id.tv_top_title);
        tv_top_title.setText("登录");
        mPhoneEdit = (ClearWriteEditText) findViewById(R.id.de_login_phone);
        mPasswordEdit = (ClearWriteEditText) findViewById(R.id.de_login_password);
        mConfirm = (Button) findViewById(R.id.de_login_sign);
        mRegist = (TextView) findViewById(R.id.de_login_register);
        forgetPassword = (TextView) findViewById(R.id.de_login_forgot);
        forgetPassword.setOnClickListener(this);
        mConfirm.setOnClickListener(this);
        mRegist.setOnClickListener(this);

        QQLogin = (LinearLayout) findViewById(R.id.ll_qq_login);
        WXLogin = (LinearLayout) findViewById(R.id.ll_wx_login);
        SinaLogin = (LinearLayout) findViewById(R.id.ll_sain_login);
        // Runs on every edit, so reaching 11 characters again calls AMUtils.onInactive again, for
        // example after deleting and retyping the last digit.
        mPhoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 11) {
                    AMUtils.onInactive(LoginActivity.this, mPhoneEdit);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    @Override
    protected void initEvents() {
        rl_top_left.setOnClickListener(this);
        WXLogin.setOnClickListener(this);
        QQLogin.setOnClickListener(this);
        SinaLogin.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.de_login_sign:
                // Both fields are trimmed first, so leading and trailing spaces never reach the
                // checks and only inner spaces trip the space rule: " ab c " becomes "ab c" and is
                // rejected.
                phoneString = mPhoneEdit.getText().toString().trim();
                passwordString = mPasswordEdit.getText().toString().trim();
                // Checks run in order and stop at the first failure, shaking the field at fault;
                // the empty check comes before isMobile so that a blank field gets its own
                // message.
                if (TextUtils.isEmpty(phoneString)) {
                    NToast.shortToast(LoginActivity.this, R.string.phone_number_is_null);
                    mPhoneEdit.setShakeAnimation();
                    return;
                }
                if (!AMUtils.isMobile(phoneString)) {
                    NToast.shortToast(LoginActivity.this, R.string.Illegal_phone_number);
                    mPhoneEdit.setShakeAnimation();
                    return;
                }

                if (TextUtils.isEmpty(passwordString)) {
                    NToast.shortToast(LoginActivity.this, R.string.password_is_null);
                    mPasswordEdit.setShakeAnimation();
                    return;
                }
                if (passwordString.contains(" ")) {
                    NToast.shortToast(LoginActivity.this, R.string.password_cannot_contain_spaces);
                    mPasswordEdit.setShakeAnimation();
                    return;
                }
                setLogin(phoneString, passwordString);

                break;


            // Each third-party button builds a new platform object and passes it to authorize;
            // results return through onComplete, onError or onCancel.
            case R.id.ll_wx_login:
                authorize(new Wechat(this));
                break;
            case R.id.ll_sain_login:
                authorize(new SinaWeibo(this));
                break;
            case R.id.ll_qq_login:
                authorize(new QQ(this));
                break;

            case R.id.de_login_forgot:
                startActivity(ForgetPasswordActivity.class);
                break;

            case R.id.de_login_register:
                startActivity(RegisterActivity.class);
                break;

            case R.id.rl_top_left:
                finishActivity(this);
                break;

        }

    }

    /**
     * Posts only when isConnectNet is true; without a network it returns with no message. The
     * progress dialog from onStart is dismissed in onSuccess, in onFailure and again in onFinish.
     */
    private void setLogin(final String phone, String password) {
        if (isConnectNet()) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("phone", phone);
            map.put("password", password);
            HttpUtils.httpPost("http://travel.example/drive-travel/api/userLogin/userLogin.json", map, new JsonHttpResponseHandler() {
                @Override
                public void onStart() {
                    super.onStart();
                    showProgressDialog("登录中,请稍等...");
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    Log.i("Main1", "登录" + statusCode);
                    JSONObject result = HttpUtils.getJsonObject(LoginActivity.this, response, "登录失败");
                    if (result != null) {
                        String isDisplay = result.optString("isDisplay");
                        // The saved password is read again from the field, not from the password
                        // parameter, and it is stored before the isDisplay branch, so both
                        // branches keep it.
                        SPUtils.put("sp_my_password", mPasswordEdit.getText().toString().trim());
                        // When isDisplay is "1", only the user id and phone are saved and
                        // RegisterPersonalActivity opens: there is no saveDate, no RongIM connect,
                        // and this screen stays open. Any other value, including a missing field
                        // that optString returns as "", completes the login.
                        if (isDisplay.equals("1")) {
                            SPUtils.put("sp_user_id", result.optString("userId"));
                            SPUtils.put("sp_my_account", phone);
                            startActivity(new Intent(LoginActivity.this, RegisterPersonalActivity.class));

                        } else {
                            saveDate(result.optString("userId"), result.optString("phone"),
                                    result.optString("level"), result.optString("sex"),result.optString("nickName"),
                                    result.optString("tag"),result.optString("birthday"),result.optString("avatar"),
                                    result.optString("city"),result.optString("signature"),
                                    true,result.optString("ryToken"),false);

                            connect();
                        }

                    } else {
                        toastShort("登录失败");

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
                    dismissProgressDialog();
                }
            });
        }
    }

    /**
     * Reads the token that saveDate stored and falls back to "" if none was saved. Every outcome
     * (wrong token, success or error) finishes this activity; the outcomes differ only in their
     * log line.
     */
    private void connect() {
        RongIM.connect((String) SPUtils.get("sp_ry_token", ""), new RongIMClient.ConnectCallback() {
            @Override
            public void onTokenIncorrect() {
                finish();
                Log.i("Main1", "融云连接已过期");

            }

            @Override
            public void onSuccess(String s) {
                finish();
                Log.i("Main1", "融云连接成功");
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                finish();
                Log.i("Main1", "融云连接失败!");
            }
        });
    }

    private void reGetToken() {
    }

    /**
     * Sends the platform user id, avatar and nickname, plus a fixed type value, to partyLogin;
     * setAddsharedate handles the reply.
     */
    private void addShareDate(String userid, String avatar, String nickName) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("userId", userid);
        map.put("avatar", avatar);
        map.put("type", "1");
        map.put("nickName", nickName);
        HttpUtils.httpPost("http://travel.example/drive-travel/api/userLogin/partyLogin.json", map, setAddsharedate);
    }

    @Override
    protected void onDestroy() {
        // Pairs with the initSDK call in onCreate.
        ShareSDK.stopSDK(this);
        super.onDestroy();
    }

    /**
     * Message sources: 1 from authorize's stored-user path, 2 from login, 3 from onCancel, 4 from
     * onError and 5 from onComplete. Returning false lets the handler's own handleMessage process
     * the message as well.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                Toast.makeText(this, "正在跳转登录操作…", Toast.LENGTH_SHORT).show();
                break;
            case 2:
                String username = msg.getData().getString("name");
                String usericon = msg.getData().getString("icon");
                String userid = msg.getData().getString("userid");
                // login posts message 2 just before it sends the partyLogin request, so this
                // screen closes while that request is still pending.
                finish();
                break;
            case 3:
                Toast.makeText(this, "授权操作已取消", Toast.LENGTH_SHORT).show();

                break;
            case 4:
                // msg.obj is the Throwable that onError attached, and its toString is appended to
                // the toast text.
                Toast.makeText(this, "授权错误" + msg.obj.toString(), Toast.LENGTH_SHORT).show();

                break;
            case 5:
                Toast.makeText(this, "授权成功", Toast.LENGTH_SHORT).show();

                String username1 = msg.getData().getString("name");
                String usericon1 = msg.getData().getString("icon");
                String userid1 = msg.getData().getString("userid");
                String nameall = msg.getData().getString("nameall");

                // nameall holds the platform name set in onComplete and is passed as login's plat
                // argument, with userInfo passed as null.
                login(nameall, userid1, null, usericon1, username1);
                break;
        }
        return false;
    }

    /**
     * Writes each profile field to SPUtils, marks the user as logged in, and stores the RongIM
     * token, whether the login came through a platform, and SP_CID_IS_GET. It then updates
     * MainActivity's static profile views directly, so those static fields must already be
     * assigned.
     */
    private void saveDate(String userId, String account,String level,String sex,String nickName,String tag,String age,String touxiang,String city,String signature,
                          boolean isLogin,String ryToken,boolean isParty) {
        SPUtils.put("sp_user_id", userId);
        SPUtils.put("sp_my_account", account);
        SPUtils.put("sp_my_level", level);
        SPUtils.put("sp_my_sex", sex);
        SPUtils.put("sp_my_nickname", nickName);
        SPUtils.put("sp_my_tag", tag);
        SPUtils.put("sp_my_age", age);
        SPUtils.put("sp_user_face", touxiang);
        SPUtils.put("sp_my_city", city);
        SPUtils.put("sp_my_signature", signature);
        SPUtils.put("sp_is_login", isLogin);
        SPUtils.put("sp_ry_token", ryToken);
        SPUtils.put("sp_is_party", isParty);//是否是第三方登录
        SPUtils.put(SPConstant.SP_CID_IS_GET, true);

        MainActivity.btn_my_login.setVisibility(View.GONE);
        MainActivity.ll_my_name.setVisibility(View.VISIBLE);

        // The avatar and name are read back from SPUtils rather than taken from the parameters, so
        // they show the values written just above.
        ImageLoader.getInstance().displayImage(SPUtils.get("sp_user_face", "")
                + "", MainActivity.civ_my_avatar, ImageUtils.imageFace());
        MainActivity.tv_my_name.setText(SPUtils.get("sp_my_nickname", "")
                + "");

        // The container is cleared first so that a repeat login does not add a second row of level
        // icons.
        MainActivity.ll_person_lv.removeAllViews();

        // An empty level skips the icons. Otherwise getLevel's result is split on commas, and
        // positions 0 to 3 give how many lv4, lv3, lv2 and lv1 icons to add, in that order; any
        // later positions are ignored. If getLevel returned "1,2,0,3", this adds one lv4, two lv3,
        // no lv2 and three lv1 icons, six in all. A part that is not a number makes parseInt throw
        // NumberFormatException.
        if (!TextUtils.isEmpty((String) SPUtils.get("sp_my_level", ""))) {
            String[] score = CommonUtils.getLevel((String) SPUtils.get("sp_my_level", "")).split(",");
            for (int i = 0; i < score.length; i++) {
                switch (i) {
                    case 0:
                        int lv4 = Integer.parseInt(score[i]);
                        for (int j = 0; j < lv4; j++) {
                            ImageView imageView = new ImageView(this);
                            imageView.setPadding(5, 0, 5, 0);
                            imageView.setImageResource(R.mipmap.person_lv4);
                            MainActivity.ll_person_lv.addView(imageView);
                        }
                        break;
                    case 1:
                        int lv3 = Integer.parseInt(score[i]);
                        for (int j = 0; j < lv3; j++) {
                            ImageView imageView = new ImageView(this);
                            imageView.setPadding(5, 0, 5, 0);
                            imageView.setImageResource(R.mipmap.person_lv3);
                            MainActivity.ll_person_lv.addView(imageView);
                        }

                        break;
                    case 2:
                        int lv2 = Integer.parseInt(score[i]);
                        for (int j = 0; j < lv2; j++) {
                            ImageView imageView = new ImageView(this);
                            imageView.setPadding(5, 0, 5, 0);
                            imageView.setImageResource(R.mipmap.person_lv2);
                            MainActivity.ll_person_lv.addView(imageView);
                        }
                        break;
                    case 3:
                        int lv1 = Integer.parseInt(score[i]);
                        for (int j = 0; j < lv1; j++) {
                            ImageView imageView = new ImageView(this);
                            imageView.setPadding(5, 0, 5, 0);
                            imageView.setImageResource(R.mipmap.person_lv1);
                            MainActivity.ll_person_lv.addView(imageView);
                        }
                        break;
                }
            }
        }
    }

    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        Message msg = new Message();
        msg.what = 5;
        msg.obj = new Object[]{platform, hashMap};
        Bundle bundle = new Bundle();
        bundle.putString("userid", platform.getDb().getUserId());
        bundle.putString("name", platform.getDb().getUserName());
        bundle.putString("icon", platform.getDb().getUserIcon());
        bundle.putString("nameall", platform.getName());
        msg.setData(bundle);
        UIHandler.sendMessage(msg, this);

        Log.i("Main1", "====" + platform.getName());
    }

    /**
     * 授权
     */
    public void authorize(Platform plat) {
        // If the platform already holds valid authorization with a non-empty user id, the platform
        // step is skipped and login is called with the stored id, icon and name. Otherwise this
        // activity is registered as listener and authorization starts.
        if (plat.isAuthValid()) {
            String userId = plat.getDb().getUserId();
            if (!TextUtils.isEmpty(userId)) {
                UIHandler.sendEmptyMessage(1, this);
                login(plat.getName(), userId, null, plat.getDb().getUserIcon(), plat.getDb().getUserName());
                return;
            }
        }
        plat.setPlatformActionListener(this);
        plat.SSOSetting(false);
        plat.authorize();

    }

    /**
     * 登录第三方软件
     */
    public void login(String plat, String userId, HashMap<String, Object> userInfo, String icon, String username) {
        // Called from authorize's stored-user path and from message 5. It posts message 2, which
        // closes the screen, and then sends the id, icon and name to partyLogin through
        // addShareDate.
        Message msg = new Message();
        msg.what = 2;
        msg.obj = new Object[]{plat, userInfo};
        Bundle bundle = new Bundle();
        bundle.putString("userid", userId);
        bundle.putString("name", username);
        bundle.putString("icon", icon);
        msg.setData(bundle);
        UIHandler.sendMessage(msg, this);

        addShareDate(userId, icon, username);
    }


    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        // Message 4 carries the Throwable as obj, and handleMessage appends it to its toast.
        Message msg = new Message();
        msg.obj = throwable;
        msg.what = 4;
        UIHandler.sendMessage(msg, this);

        throwable.printStackTrace();
    }

    @Override
    public void onCancel(Platform platform, int i) {
        // Message 3 only shows the cancelled toast; no request is sent.
        UIHandler.sendEmptyMessage(3, this);
    }

}
