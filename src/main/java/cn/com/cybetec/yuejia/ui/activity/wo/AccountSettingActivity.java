/*
 * Presents the system-settings menu and acts on each row. onCreate inflates the layout, then
 * initViews looks up the rows, hides the password row when the stored sp_is_party flag is true,
 * shows the current cache size and reads the installed version code. initEvents must run after
 * initViews because it registers listeners on those fields. onClick sends each row to another
 * screen, to a confirm dialog for cache clearing or logout, or to a version check that posts the
 * installed version code and hands the JSON reply to getDate, which compares the server's code
 * with the installed one.
 */
package cn.com.cybetec.yuejia.ui.activity.wo;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.cybetec.yuejia.R;
import cn.com.cybetec.yuejia.rongyun.server.broadcast.BroadcastManager;
import cn.com.cybetec.yuejia.rongyun.server.widget.DialogWithYesOrNoUtils;
import cn.com.cybetec.yuejia.rongyun.ui.activity.NewMessageRemindActivity;
import cn.com.cybetec.yuejia.rongyun.ui.activity.UpdatePasswordActivity;
import cn.com.cybetec.yuejia.ui.activity.MyBaseActivity;
import cn.com.cybetec.yuejia.ui.activity.yuejia.MainActivity;
import cn.com.cybetec.yuejia.utils.DataCleanManager;
import cn.com.cybetec.yuejia.utils.FileUtils;
import cn.com.cybetec.yuejia.utils.HttpUtils;
import cn.com.cybetec.yuejia.utils.SPUtils;
import cn.com.cybetec.yuejia.utils.UpateApp;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.loopj.android.http.JsonHttpResponseHandler;

import io.rong.imkit.RongIM;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 功能：帐号设置界面，包含修改密码，新消息提醒，隐私和系统设置
 */
public class AccountSettingActivity extends MyBaseActivity implements View.OnClickListener{

    /**
     * tv_set_cache shows the cache size in parentheses and is refreshed after a confirmed clear.
     */
    private TextView toptitle, tv_set_cache;
    private RelativeLayout ll_back, mPassword, mPrivacy, mNewMessage,mClean,mExit,ac_set_change_about;
    private  RelativeLayout ac_set_change_version;
    private UpateApp mUpdateManager;
    private PackageManager manager;
    /**
     * info holds the installed package info and versionCode holds its version code as text; both
     * stay null if the package lookup throws.
     */
    private PackageInfo info = null;
    private String versionCode;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_set);

        initViews();

        initEvents();
    }

    @Override
    protected void initViews() {

        ll_back= (RelativeLayout) findViewById(R.id.rl_top_left);
        toptitle = (TextView) findViewById(R.id.tv_top_title);
        toptitle.setText("系统设置");
        mPassword = (RelativeLayout) findViewById(R.id.ac_set_change_pswd);
        // The preference defaults to false, so a user with no stored flag sees the password row;
        // the cast needs the stored value to be a Boolean.
        if ((Boolean)SPUtils.get("sp_is_party",false)){
            mPassword.setVisibility(View.GONE);
        }else {
            mPassword.setVisibility(View.VISIBLE);
        }
        mPrivacy = (RelativeLayout) findViewById(R.id.ac_set_privacy);
        mNewMessage = (RelativeLayout) findViewById(R.id.ac_set_new_message);
        mClean = (RelativeLayout) findViewById(R.id.ac_set_clean);
        mExit = (RelativeLayout) findViewById(R.id.ac_set_exit);
        ac_set_change_version= (RelativeLayout) findViewById(R.id.rl_set_change_version);
        ac_set_change_about= (RelativeLayout) findViewById(R.id.ac_set_change_about);

        tv_set_cache = (TextView) findViewById(R.id.tv_set_cache);
        try {
            // getTotalCacheSize can throw; the exception is only logged, so the label keeps its
            // layout text and the screen still opens.
            tv_set_cache.setText("(" + DataCleanManager.getTotalCacheSize(this) + ")");
        } catch (Exception e) {
            e.printStackTrace();
        }

        //版本参数
        manager = getPackageManager();
        try {
            // Flags of 0 request no extra package details; only versionCode is read, both for the
            // request body and for the comparison in getDate.
            info = manager.getPackageInfo(getPackageName(), 0);
            versionCode =Integer.toString(info.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initEvents() {
        // Every row uses this activity as its listener, so all clicks meet in onClick's switch on
        // the view id.
        mPassword.setOnClickListener(this);
        mPrivacy.setOnClickListener(this);
        mNewMessage.setOnClickListener(this);
        mClean.setOnClickListener(this);
        ac_set_change_version.setOnClickListener(this);
        mExit.setOnClickListener(this);
        ll_back.setOnClickListener(this);
        ac_set_change_about.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ac_set_change_pswd:
                startActivity(new Intent(this,UpdatePasswordActivity.class));
                break;
            case R.id.ac_set_new_message:
                startActivity(new Intent(this, NewMessageRemindActivity.class));
                break;
            case R.id.ac_set_change_about:
                startActivity(AboutActivity.class);
                break;
            case R.id.rl_set_change_version:
                detectionVersion();
                break;
            case R.id.ac_set_clean:
                // The cache is cleared only after the user confirms; exectEvent then recomputes
                // the size so the label shows what remains. The edit and password callbacks of the
                // interface are left empty for this dialog.
                DialogWithYesOrNoUtils.getInstance().showDialog(this, "是否清除缓存?", new DialogWithYesOrNoUtils.DialogCallBack() {

                    @Override
                    public void exectEvent() {
                        DataCleanManager.clearAllCache(AccountSettingActivity.this);
                        try {
                            tv_set_cache.setText("(" + DataCleanManager.getTotalCacheSize(AccountSettingActivity.this) + ")");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        toastShort("清除成功");
                    }

                    @Override
                    public void exectEditEvent(String editText) {

                    }

                    @Override
                    public void updatePassword(String oldPassword, String newPassword) {

                    }
                });

                break;
            case R.id.ac_set_exit:
                DialogWithYesOrNoUtils.getInstance().showDialog(this, "是否退出登录?", new DialogWithYesOrNoUtils.DialogCallBack() {

                    @Override
                    public void exectEvent() {
                        // Removes any stored ShareSDK authorization for QQ, WeChat and Weibo so
                        // none stays authorized after logout; isValid limits removal to platforms
                        // that currently hold one.
                        Platform pfqQ = ShareSDK.getPlatform(AccountSettingActivity.this, QQ.NAME);
                        if (pfqQ.isValid()) {
                            pfqQ.removeAccount();
                        }
                        Platform pfqW = ShareSDK.getPlatform(AccountSettingActivity.this, Wechat.NAME);
                        if (pfqW.isValid()) {
                            pfqW.removeAccount();
                        }
                        Platform pfqS= ShareSDK.getPlatform(AccountSettingActivity.this, SinaWeibo.NAME);
                        if (pfqS.isValid()) {
                            pfqS.removeAccount();
                        }
                        // Logout runs in this order: broadcast "EXIT", mark the user logged out in
                        // preferences, reset MainActivity's static profile views to the logged-out
                        // look, disconnect RongIM, then close this screen. The MainActivity fields
                        // are static and are used directly, so those views must already exist.
                        BroadcastManager.getInstance(AccountSettingActivity.this).sendBroadcast("EXIT");
                        SPUtils.put("sp_is_login",false);
                        MainActivity.btn_my_login.setVisibility(View.VISIBLE);
                        MainActivity.ll_my_name.setVisibility(View.GONE);
                        MainActivity.civ_my_avatar.setImageResource(R.mipmap.default_useravatar);
                        RongIM.getInstance().logout();
                        AccountSettingActivity.this.finish();
                    }

                    @Override
                    public void exectEditEvent(String editText) {

                    }

                    @Override
                    public void updatePassword(String oldPassword, String newPassword) {

                    }
                });
                break;
            case R.id.rl_top_left:
                finish();
                break;
            default:
                break;
        }
    }


    public void deleteFile(File file) {
        FileUtils.deleteDir(file);
    }


    private void  detectionVersion(){
        // The request is posted only when isConnectNet reports a connection; otherwise nothing is
        // sent from here.
        if(isConnectNet()){
            final Map<String, String> map = new HashMap<>();
            // The installed code read in initViews goes in the version field, and the reply
            // arrives asynchronously in getDate.
            map.put("version", versionCode);
            HttpUtils.httpPost("http://app.example/drive-travel/api/system/version.json",map,getDate);
        }
    }

    /**
     * Response handler for the version check, held in a field so that detectionVersion can pass it
     * to HttpUtils.httpPost.
     */
    public JsonHttpResponseHandler getDate =new JsonHttpResponseHandler() {
        @Override
        public void onStart() {
            super.onStart();
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            // Only a non-null object from getJsonObject is parsed; the message string is what
            // getJsonObject is given for a failed reply.
            JSONObject jsonObject=HttpUtils.getJsonObject(AccountSettingActivity.this,response,"获取失败");
            if (jsonObject!=null){
                try {
                    // This local versionCode shadows the field and holds the server's value, not
                    // the installed one.
                    String versionCode=jsonObject.getString("versionCode");
                    String versionDesc=jsonObject.getString("versionDesc");
                    boolean compel=jsonObject.getBoolean("compel");
                    // Example: a server code of "12" against installed 11 starts UpateApp with the
                    // description and the compel flag, while "11" or lower shows the up-to-date
                    // toast; a missing key or a non-numeric code throws and is only logged.
                    if (Integer.parseInt(versionCode)>info.versionCode){//有新版本
                        mUpdateManager = new UpateApp(AccountSettingActivity.this,versionDesc,compel);
                        mUpdateManager.checkUpdateInfo();
                        }else {
                            toastShort("已经是最新版本");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            super.onFailure(statusCode, headers, responseString, throwable);
            // On a failed request the raw response text is shown as the toast.
            toastShort(responseString);
        }
    };
}
