/*
 * Changes the signed-in user's password after checking the old one against the copy that SPUtils
 * caches. The confirm button runs onClick, which checks the three fields in order. If all pass, it
 * stores the values in mOldPassword and mNewPassword and calls setUpdatepassword. That method
 * posts the user id and new password with setUpdatePassword as the handler, which shows a progress
 * dialog and on success writes the new password back into the cache, so the next change is checked
 * against it.
 */
package cn.com.cybetec.yuejia.rongyun.ui.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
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

public class UpdatePasswordActivity extends MyBaseActivity implements View.OnClickListener {
    private static final int UPDATEPASSWORD = 15;
    private TextView toptitle;
    private RelativeLayout ll_back;
    private MyEditText oldPasswordEdit, newPasswrodEdit, newPassword2Edit;
    private String mOldPassword, mNewPassword;
    private Button confirm;

    private SharedPreferences sp;
    private SharedPreferences.Editor editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_pswd);
        sp = getSharedPreferences("config", Context.MODE_PRIVATE);
        editor = sp.edit();
        initViews();
        initEvents();
    }

    @Override
    protected void initViews() {

        ll_back = (RelativeLayout) findViewById(R.id.rl_top_left);
        toptitle = (TextView) findViewById(R.id.tv_top_title);
        toptitle.setText("密码修改");

        oldPasswordEdit = (MyEditText) findViewById(R.id.old_password);
        newPasswrodEdit = (MyEditText) findViewById(R.id.new_password);
        newPassword2Edit = (MyEditText) findViewById(R.id.new_password2);

        confirm = (Button) findViewById(R.id.update_pswd_confirm);
    }

    @Override
    protected void initEvents() {
        confirm.setOnClickListener(this);
        // Back gets its own listener, so this activity's onClick only ever handles the confirm
        // button.
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        String old = oldPasswordEdit.getText().toString().trim();
        String newPassword = newPasswrodEdit.getText().toString().trim();
        String confirmPassword = newPassword2Edit.getText().toString().trim();
        // The cached password defaults to an empty string, so with nothing stored, any non-empty
        // old password fails the check below.
        String cachePassword = (String) SPUtils.get("sp_my_password","");
        // Only the first failing check shows a toast, and nothing is sent until every check
        // passes.
        if (TextUtils.isEmpty(old)) {
            toastShort(getString(R.string.original_password));
        } else if (TextUtils.isEmpty(newPassword)) {
            toastShort(getString(R.string.new_password_not_null));
        } else if (TextUtils.isEmpty(confirmPassword)) {
            toastShort(getString(R.string.confirm_password_not_null));
        } else if (!cachePassword.equals(old)){
            toastShort(getString(R.string.original_password_mistake));
        } else if (!newPassword.equals(confirmPassword)) {
            toastShort(getString(R.string.passwords_do_not_match));
        } else {
            mOldPassword = old;
            mNewPassword = newPassword;
            setUpdatepassword();
        }
    }

    public JsonHttpResponseHandler setUpdatePassword = new JsonHttpResponseHandler() {
        @Override
        public void onStart() {
            super.onStart();
            showProgressDialog("修改中,请稍等...");
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            // A non-empty string from HttpUtils.getStrings counts as success.
            String result = HttpUtils.getStrings(UpdatePasswordActivity.this, response, "修改失败");
            if (!TextUtils.isEmpty(result)) {
                // Keeps the cache in step with the server, so the next local old-password check
                // uses the new value; the screen stays open afterwards.
                SPUtils.put("sp_my_password", mNewPassword);
                toastShort("修改成功");
            } else {
                toastShort("修改失败");
            }
            dismissProgressDialog();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            super.onFailure(statusCode, headers, responseString, throwable);
            toastShort(responseString);

        }

        @Override
        public void onFinish() {
            super.onFinish();
            dismissProgressDialog();
        }
    };

    private void setUpdatepassword() {
        // Sends nothing when isConnectNet() is false.
        if (isConnectNet()) {
            Map<String, String> map = new HashMap<>();
            // Appending an empty string turns whatever SPUtils returns for the user id into its
            // string form.
            map.put("userId", SPUtils.get("sp_user_id", "") + "");
            map.put("password", mNewPassword);
            String url = "http://api.example/drive-travel/api/userLogin/modifyPassword.json";
            HttpUtils.httpPost(url, map, setUpdatePassword);
        }
    }

}
