/*
 * Base class for the app's screens. Subclasses supply initViews and initEvents and inherit toast
 * helpers, a network check that warns when offline, one reusable non-cancelable progress dialog,
 * and a static list of Activities that can be finished by instance, by class or all together. Two
 * further helpers send a collect request or a comment for a logged-in user. Both send the stored
 * user id, pass the JSON reply to HttpUtils.getStrings, and act only when it returns non-null.
 */
package cn.com.cybetec.yuejia.ui.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.apache.http.Header;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.com.cybetec.yuejia.R;
import cn.com.cybetec.yuejia.constant.UrlConstant;
import cn.com.cybetec.yuejia.utils.CommonUtils;
import cn.com.cybetec.yuejia.utils.HttpUtils;
import cn.com.cybetec.yuejia.utils.SPUtils;

/**
 * 界面基类：提示、联网检查、进度框、界面栈
 */
public abstract class MyBaseActivity extends FragmentActivity {

    /**
     * Static, so one list is shared by all subclasses; activities enter only through addActivity
     * and leave through the finish methods.
     */
    private static final List<Activity> activityStack = new ArrayList<Activity>();

    /**
     * Universal Image Loader singleton, available to subclasses such as the image browser.
     */
    protected ImageLoader imageLoad = ImageLoader.getInstance();
    private ProgressDialog progressDialog;

    protected abstract void initViews();

    protected abstract void initEvents();

    public void toastShort(String msg) {
        CommonUtils.toastShort(this, msg);
    }

    public void toastLong(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }

    /** 是否联网，未联网时提示 */
    public boolean isConnectNet() {
        if (CommonUtils.isConnectNet(this)) {
            return true;
        }
        Toast.makeText(this, R.string.netshibai, Toast.LENGTH_SHORT).show();
        return false;
    }

    public void showProgressDialog(String msg) {
        // Created once and then reused, so later calls only change the message. Because it is not
        // cancelable, back cannot close it, and every path that shows it has to call
        // dismissProgressDialog.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCancelable(false);
        }
        progressDialog.setMessage(msg);
        progressDialog.show();
    }

    public void dismissProgressDialog() {
        // Does nothing if the dialog was never created or is already hidden.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void startActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    public void finishActivity(Activity activity) {
        activityStack.remove(activity);
        activity.finish();
    }

    public void finishActivity(Class<?> cls) {
        // Iterates over a copy, because finishActivity removes from activityStack and would
        // otherwise cause a ConcurrentModificationException.
        for (Activity activity : new ArrayList<Activity>(activityStack)) {
            // Exact class match, so subclasses of cls are not finished.
            if (activity.getClass().equals(cls)) {
                finishActivity(activity);
            }
        }
    }

    public void finishAllActivity() {
        for (Activity activity : activityStack) {
            activity.finish();
        }
        // Cleared after the loop rather than during it, for the same reason finishActivity(Class)
        // iterates over a copy.
        activityStack.clear();
    }

    /** 收藏（typeid：内容id，tag："1" 喜讯，"2" 攻略），未登录先去登录 */
    protected void collect(String typeid, String tag) {
        // The cast expects a Boolean under sp_is_login; when none is stored the user counts as
        // logged out and is sent to LoginActivity.
        if (!(Boolean) SPUtils.get("sp_is_login", false)) {
            startActivity(LoginActivity.class);
        } else if (isConnectNet()) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("userId", (String) SPUtils.get("sp_user_id", ""));
            map.put("typeid", typeid);
            map.put("tag", tag);
            HttpUtils.httpPost(UrlConstant.CREATECOLLECT, map, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    // getStrings receives the failure text; a null result means failure, and then
                    // no success toast is shown.
                    if (HttpUtils.getStrings(MyBaseActivity.this, response, "收藏失败") != null) {
                        toastShort("收藏成功");
                    }
                }
            });
        }
    }

    /** 发表评论（key/id：评论对象），未登录先去登录；成功后清空输入框，再由 posted 刷新评论 */
    protected void postComment(String url, String key, String id, final EditText input, final Runnable posted) {
        // Read first, but sent only after the login and non-empty checks pass.
        String content = input.getText().toString();
        if (!(Boolean) SPUtils.get("sp_is_login", false)) {
            startActivity(LoginActivity.class);
        } else if (TextUtils.isEmpty(content)) {
            toastShort("你的回帖内容不能为空");
        } else if (isConnectNet()) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("userId", (String) SPUtils.get("sp_user_id", ""));
            // key lets each caller choose the parameter name the endpoint expects for id.
            map.put(key, id);
            map.put("content", content);
            HttpUtils.httpPost(url, map, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    if (HttpUtils.getStrings(MyBaseActivity.this, response, "评论失败") != null) {
                        // Cleared only on success and before posted runs, so a failed post keeps
                        // the typed text.
                        input.setText("");
                        posted.run();
                    }
                }
            });
        }
    }
}
