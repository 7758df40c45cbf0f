/*
 * Shows and edits the user's profile: avatar, nickname, city, age from a birthday, sex, tag,
 * signature and bound phone number. onResume fills every field from values stored through SPUtils,
 * so the screen reflects the local copy each time it returns to the front. Each edit comes from a
 * dialog, the time picker or a child activity that returns through onActivityResult. Each one goes
 * to updateInformation, which posts the whole profile map and, on success, saves the changed value
 * with SPUtils and shows it. Avatar changes take a separate path: storage permission, a
 * MyPopupWindow, cropping through ImageUtils, then an upload handled by the upload handler.
 * MainActivity's static name and avatar views are updated along the way.
 */
package cn.com.cybetec.yuejia.ui.activity.wo;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.cybetec.yuejia.R;
import cn.com.cybetec.yuejia.constant.CommonConstant;
import cn.com.cybetec.yuejia.db.DBManager;
import cn.com.cybetec.yuejia.entity.ImageItem;
import cn.com.cybetec.yuejia.rongyun.ui.activity.UpdateNameActivity;
import cn.com.cybetec.yuejia.ui.activity.CityPickerActivity;
import cn.com.cybetec.yuejia.ui.activity.MyBaseActivity;
import cn.com.cybetec.yuejia.ui.activity.yuejia.MainActivity;
import cn.com.cybetec.yuejia.utils.FileUtils;
import cn.com.cybetec.yuejia.utils.HttpUtils;
import cn.com.cybetec.yuejia.utils.ImageUtils;
import cn.com.cybetec.yuejia.utils.PermissionsManager;
import cn.com.cybetec.yuejia.utils.PermissionsResultAction;
import cn.com.cybetec.yuejia.utils.SPUtils;
import cn.com.cybetec.yuejia.utils.TimeUtils;
import cn.com.cybetec.yuejia.widget.CircleImageView;
import cn.com.cybetec.yuejia.widget.MyPopupWindow;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.feezu.liuli.timeselector.TimeSelector;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的账户
 */

public class MyAccountActivity extends MyBaseActivity implements View.OnClickListener {
    public static boolean isRefre = false;
    private RelativeLayout portraitItem, nameItem, rl_my_city, rl_my_age, rl_my_sex, rl_my_tag, rl_my_signature, rl_my_phone;
    private RelativeLayout ll_back;
    private TextView mName, tv_my_phone, tv_my_city, tv_my_age, tv_my_sex, tv_my_tag, tv_my_signature, toptitle;
    private CircleImageView mImageView;
    /**
     * Copies of the stored profile values, read again on each onResume.
     */
    private String nicknameString, cityString, ageString, sexString, tagString, phoneString, signatureString;
    /**
     * Root view inflated in onCreate and kept so the avatar popup can be anchored to it.
     */
    private View view;
    /**
     * Set in onResume: phoneid is 1 when no phone number is stored and signatureid is 1 when no
     * signature is stored, otherwise each is 0.
     */
    private int phoneid = 0, signatureid = 0;
    /**
     * Created in initViews and used here only to look up a city's id by its name.
     */
    private DBManager dbManager;
    /**
     * Last city id found through dbManager. Because it is a field, it is sent again with every
     * later update until another city is picked, and it is null before any pick.
     */
    private String cityId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        view = getLayoutInflater().inflate(R.layout.activity_myaccount, null);
        setContentView(view);
        // initViews must run before initEvents, which attaches listeners to the views that
        // initViews looks up.
        initViews();
        initEvents();
    }

    @Override
    protected void initViews() {
        // Created here so the city lookup in updateInformation has a manager before any update can
        // run.
        dbManager = new DBManager(this);
        ll_back = (RelativeLayout) findViewById(R.id.rl_top_left);
        toptitle = (TextView) findViewById(R.id.tv_top_title);
        toptitle.setText(R.string.de_actionbar_myacc);
        portraitItem = (RelativeLayout) findViewById(R.id.rl_my_portrait);
        nameItem = (RelativeLayout) findViewById(R.id.rl_my_username);
        mImageView = (CircleImageView) findViewById(R.id.img_my_portrait);
        mName = (TextView) findViewById(R.id.tv_my_username);
        rl_my_city = (RelativeLayout) findViewById(R.id.rl_my_city);
        tv_my_city = (TextView) findViewById(R.id.tv_my_city);
        rl_my_age = (RelativeLayout) findViewById(R.id.rl_my_age);
        tv_my_age = (TextView) findViewById(R.id.tv_my_age);
        rl_my_sex = (RelativeLayout) findViewById(R.id.rl_my_sex);
        tv_my_sex = (TextView) findViewById(R.id.tv_my_sex);
        rl_my_tag = (RelativeLayout) findViewById(R.id.rl_my_tag);
        tv_my_tag = (TextView) findViewById(R.id.tv_my_tag);
        rl_my_signature = (RelativeLayout) findViewById(R.id.rl_my_signature);
        tv_my_signature = (TextView) findViewById(R.id.tv_my_signature);
        rl_my_phone = (RelativeLayout) findViewById(R.id.rl_my_phone);
        tv_my_phone = (TextView) findViewById(R.id.tv_my_phone);
    }

    @Override
    protected void initEvents() {
        portraitItem.setOnClickListener(this);
        nameItem.setOnClickListener(this);
        ll_back.setOnClickListener(this);
        rl_my_city.setOnClickListener(this);
        rl_my_sex.setOnClickListener(this);
        rl_my_age.setOnClickListener(this);
        rl_my_tag.setOnClickListener(this);
        rl_my_signature.setOnClickListener(this);
        rl_my_phone.setOnClickListener(this);
    }

    /**
     * Routes each tapped profile row. Rows edited on another screen use a request code that
     * onActivityResult maps back to a field: 1 city, 2 nickname, 3 signature, 4 tag.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.rl_my_portrait://头像

                //打开相册权限
                if (isConnectNet()) {
                    // Runs only with a network connection. The permission result comes back
                    // through onRequestPermissionsResult, which passes it to PermissionsManager so
                    // that this action runs.
                    PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(MyAccountActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new PermissionsResultAction() {
                        @Override
                        public void onGranted() {
                            // The popup opens only when external storage is mounted; otherwise the
                            // no-SD-card toast is shown.
                            if (Environment.getExternalStorageState().equals(
                                    Environment.MEDIA_MOUNTED)) {
                                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                                    MyPopupWindow myPopupWindow = new MyPopupWindow(MyAccountActivity.this, 1, 1);
                                    myPopupWindow.showPopupWindow(view);
                                } else {
                                    toastShort("没有SD卡");
                                }
                            } else {
                                toastShort("没有SD卡");
                            }
                        }

                        // A denied permission does nothing: no message and no popup.
                        @Override
                        public void onDenied(String permission) {

                        }
                    });
                }

                break;

            case R.id.rl_my_username://昵称
                // id "1" with request code 2 marks this as a nickname edit, and the current
                // nickname text is passed as the starting value.
                Intent intentupdatename = new Intent(this, UpdateNameActivity.class);
                intentupdatename.putExtra("title", "昵称");
                intentupdatename.putExtra("name", mName.getText().toString().trim());
                intentupdatename.putExtra("id", "1");
                startActivityForResult(intentupdatename, 2);
                break;
            case R.id.rl_my_age://年龄

                // The picker's range runs from a bound built with TimeUtils.getNextDay,
                // Calendar.YEAR and -50 (fifty years back) up to the current time, both in
                // yyyy-MM-dd HH:mm:ss form.
                String currentTime = TimeUtils.getNowTime("yyyy-MM-dd HH:mm:ss");
                String fiftyYearsAgo = TimeUtils.getNextDay(currentTime, Calendar.YEAR, -50);
                TimeSelector timeSelector = new TimeSelector(MyAccountActivity.this, new TimeSelector.ResultHandler() {
                    @Override
                    public void handle(String time) {
                        // Only the first ten characters, the yyyy-MM-dd date, are kept as the
                        // birthday; a time string starting 1990-05-12 gives 1990-05-12, sent as
                        // the only non-empty argument.
                        String age = time.substring(0, 10);
                        updateInformation("", age, "", "", "", "");
                    }
                }, fiftyYearsAgo, currentTime);
                timeSelector.show();
                timeSelector.setMode(TimeSelector.MODE.YMD);

                break;
            case R.id.rl_my_sex://性别
                showListDialog();
                break;

            case R.id.rl_my_city://城市
                intent = new Intent(this, CityPickerActivity.class);
                startActivityForResult(intent, 1);
                break;

            case R.id.rl_my_phone://手机号
                // phoneid is 1 only when onResume found no stored phone number, so the row does
                // nothing on tap once a number is bound.
                if (phoneid == 1) {
                    startActivity(BindingPhoneActivity.class);
                }
                break;
            case R.id.rl_my_tag://标签
                Intent intenttag = new Intent(this, TagActivity.class);
                // The current tag text is passed as name; TagActivity's reply comes back under
                // request code 4 in the tag extra.
                intenttag.putExtra("name", tv_my_tag.getText().toString().trim());
                startActivityForResult(intenttag, 4);
                break;
            case R.id.rl_my_signature://个性签名
                Intent intentupdatesignaturn = new Intent(this, UpdateNameActivity.class);
                intentupdatesignaturn.putExtra("title", "个人签名");
                // When signatureid is 1 the view shows only its hint, so an empty starting value
                // is passed instead of the view's text.
                if (signatureid == 0) {
                    intentupdatesignaturn.putExtra("name", tv_my_signature.getText().toString().trim());
                } else {
                    intentupdatesignaturn.putExtra("name", "");
                }
                // id "2" with request code 3 marks this as a signature edit, and the reply returns
                // in the name extra.
                intentupdatesignaturn.putExtra("id", "2");
                startActivityForResult(intentupdatesignaturn, 3);
                break;
            case R.id.rl_top_left://返回
                finish();
                break;
        }
    }


    /**
     * 设置性别
     */
    public void showListDialog() {
        // Tapping one of the two choices sends only that sex through updateInformation, with every
        // other field empty. setCancelable(false) means the dialog closes only through a choice or
        // the cancel button.
        AlertDialog.Builder builder = new AlertDialog.Builder(MyAccountActivity.this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        builder.setTitle("性别:");
        final String[] items = {"男", "女"};
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // which is the tapped index, 0 or 1, into items.
                String sex = items[which];
                updateInformation("", "", "", "", "", sex);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * Request codes 1 to 4 act whenever data is present, without checking resultCode, and each
     * passes one value to updateInformation in its own argument position. Codes 10 to 12 belong to
     * the avatar flow.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                if (data != null) {
                    String city = data.getStringExtra("picked_city");
                    updateInformation(city, "", "", "", "", "");
                }
                break;
            case 2:
                if (data != null) {
                    String nickname = data.getStringExtra("name");
                    updateInformation("", "", nickname, "", "", "");
                }
                break;
            case 3:
                if (data != null) {
                    String signature = data.getStringExtra("name");
                    updateInformation("", "", "", signature, "", "");
                }
                break;
            case 4:
                if (data != null) {
                    String tag = data.getStringExtra("tag");
                    updateInformation("", "", "", "", tag, "");
                }
                break;
            case 10://拍照修改头像
                try {
                    // After a camera shot, the path held in ImageUtils.imagePathFromCamera is
                    // cropped only if it is set and the result is RESULT_OK.
                    if (!TextUtils.isEmpty(ImageUtils.imagePathFromCamera) && resultCode == RESULT_OK) {
                        ImageUtils.cropImage(this,ImageUtils.imagePathFromCamera);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 11://本地图片修改头像
                try {
                    if (data != null && data.getData() != null) {
                        // The gallery Uri is turned into a file path before cropping; any
                        // exception on the way is only logged.
                        Uri uri = data.getData();
                        String fileName = ImageUtils.getRealPathFromURI(this,uri);
                        ImageUtils.cropImage(this,fileName);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 12://裁剪后
                // A cancelled or failed crop stops here without uploading.
                if (resultCode != RESULT_OK) break;
                try {
                        // The cropped file path is read from ImageUtils.cropImageUri and wrapped
                        // in a one-item ImageItem list. It is then compressed into RequestParams
                        // and posted with the upload handler.
                        String fileName = ImageUtils.cropImageUri.getPath();
                    List<ImageItem> itemList = new ArrayList<>();
                    ImageItem imageItem = new ImageItem();
                    imageItem.setImagePath(fileName);
                    itemList.add(imageItem);
                    RequestParams params = ImageUtils.compressionImage("1", null, itemList);
                    HttpUtils.uploadPost("http://app.example/drive-travel/api/upload/addSrc.json", params, upload);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
        }
    }

    /**
     * Handles the avatar upload. The progress dialog opened in onStart is dismissed on success and
     * on failure, and again in onFinish, so it closes in every outcome.
     */
    public JsonHttpResponseHandler upload = new JsonHttpResponseHandler() {
        @Override
        public void onStart() {
            super.onStart();
            showProgressDialog("头像上传中,请稍等...");
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            // The temporary image directory CommonConstant.saveDirTemp is deleted before the
            // response is read, whatever the server answered.
            File savePath = new File(CommonConstant.saveDirTemp);
            if (savePath.exists()) {
                FileUtils.deleteDir(savePath);
            }
            dismissProgressDialog();
            // A null array from HttpUtils.getJsonArray is treated as failure and only closes the
            // dialog.
            JSONArray jsonArray = HttpUtils.getJsonArray(MyAccountActivity.this, response, "头像修改失败");
            if (jsonArray != null) {
                String address = null;
                try {
                    // The loop keeps the last element, so with [a, b] the avatar becomes b; with
                    // an empty array address stays null.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        address = jsonArray.getString(i);
                    }
                    dismissProgressDialog();
                    toastShort("头像修改成功");
                    // The new address is stored under sp_user_face so onResume shows it later, and
                    // it is also drawn into MainActivity's static avatar view.
                    SPUtils.put("sp_user_face", address);
                    ImageLoader.getInstance().displayImage(address, mImageView, ImageUtils.imageFace());
                    ImageLoader.getInstance().displayImage(address, MainActivity.civ_my_avatar, ImageUtils.imageFace());
                } catch (JSONException e) {
                    dismissProgressDialog();
                    toastShort("头像修改失败");
                    e.printStackTrace();
                }
            } else {
                dismissProgressDialog();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            super.onFailure(statusCode, headers, responseString, throwable);
            dismissProgressDialog();
            // The raw response text is shown as the toast.
            toastShort(responseString);
        }

        @Override
        public void onFinish() {
            super.onFinish();
            dismissProgressDialog();
        }
    };

    /**
     * 修改个人信息
     */
    private void updateInformation(String city, String age, final String nickname, final String signature, final String tag, String sex) {
        // Nothing happens without a network connection. Callers pass the one changed value and
        // empty strings for the rest, and every key is posted each time.
        if (isConnectNet()) {
            // A city name is mapped to an id through dbManager.fetchfId; if several rows match,
            // the id from the last row is used.
            if (!TextUtils.isEmpty(city)) {
                Cursor c = dbManager.fetchfId(city);
                if (c != null) {
                    while (c.moveToNext()) {
                        cityId = c.getString(c.getColumnIndex("id"));
                    }
                    c.close();
                }
            }
            Map<String, String> map = new HashMap<>();
            map.put("userId", SPUtils.get("sp_user_id", "") + "");
            map.put("birthday", age);
            map.put("nickName", nickname);
            map.put("signature", signature);
            map.put("tag", tag);
            map.put("sex", sex);
            map.put("city", cityId);
            HttpUtils.httpPost("http://app.example/drive-travel/api/user/updatePersoninfo.json", map, new JsonHttpResponseHandler() {
                @Override
                public void onStart() {
                    super.onStart();
                    showProgressDialog("修改中,请稍等...");
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    // A non-empty result from HttpUtils.getStrings counts as success.
                    String result = HttpUtils.getStrings(MyAccountActivity.this, response, "修改失败");
                    if (!TextUtils.isEmpty(result)) {
                        // Each field follows one rule: an empty argument reloads its view from its
                        // SPUtils key, and a non-empty one is saved under that key and shown. For
                        // example, an update of sex alone to 女 saves sp_my_sex as 女 and redraws
                        // the other fields from storage.
                        if (TextUtils.isEmpty(nickname)) {
                            mName.setText((String) SPUtils.get("sp_my_nickname", ""));
                            // MainActivity.tv_my_name is a static view, so the name on the main
                            // screen changes too.
                            MainActivity.tv_my_name.setText((String) SPUtils.get("sp_my_nickname", ""));
                        } else {
                            SPUtils.put("sp_my_nickname", nickname);
                            mName.setText(nickname);
                            MainActivity.tv_my_name.setText(nickname);
                        }
                        if (TextUtils.isEmpty(tag)) {
                            tv_my_tag.setText((String) SPUtils.get("sp_my_tag", ""));
                        } else {
                            SPUtils.put("sp_my_tag", tag);
                            tv_my_tag.setText(tag);
                        }
                        if (TextUtils.isEmpty(age)) {
                            try {
                                // The shown age is computed from the stored birthday; if that
                                // throws, the old text stays and the exception is only logged.
                                tv_my_age.setText(String.valueOf(TimeUtils.getCurrentAgeByBirthdate((String) SPUtils.get("sp_my_age", ""))));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            SPUtils.put("sp_my_age", age);
                            try {
                                tv_my_age.setText(String.valueOf(TimeUtils.getCurrentAgeByBirthdate(age)));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // The view shows the city name as picked, while the request carried its id
                        // from cityId.
                        if (TextUtils.isEmpty(city)) {
                            tv_my_city.setText((String) SPUtils.get("sp_my_city", ""));
                        } else {
                            SPUtils.put("sp_my_city", city);
                            tv_my_city.setText(city);
                        }
                        if (TextUtils.isEmpty(signature)) {
                            tv_my_signature.setText((String) SPUtils.get("sp_my_signature", ""));
                        } else {
                            SPUtils.put("sp_my_signature", signature);
                            tv_my_signature.setText(signature);
                        }
                        if (TextUtils.isEmpty(sex)) {
                            tv_my_sex.setText((String) SPUtils.get("sp_my_sex", ""));
                        } else {
                            SPUtils.put("sp_my_sex", sex);
                            tv_my_sex.setText(sex);
                        }
                        toastShort("修改成功");
                    } else {
                        toastShort("修改失败");
                    }
                    dismissProgressDialog();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    dismissProgressDialog();
                    // The raw response text is shown as the toast.
                    toastShort(responseString);
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    dismissProgressDialog();
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The avatar URL comes from sp_user_face, so an avatar saved after an upload also shows
        // here on later resumes.
        ImageLoader.getInstance().displayImage(SPUtils.get("sp_user_face", "") + "", mImageView, ImageUtils.imageFace());
        //昵称
        nicknameString = String.valueOf(SPUtils.get("sp_my_nickname", ""));
        mName.setText(nicknameString);
        //城市
        cityString = String.valueOf(SPUtils.get("sp_my_city", ""));
        // 选择 is shown as a prompt for city, age, sex and tag whenever nothing is stored for them.
        if (TextUtils.isEmpty(cityString)) {
            tv_my_city.setText("选择");
        } else {
            tv_my_city.setText(cityString);
        }
        //年龄
        ageString = String.valueOf(SPUtils.get("sp_my_age", ""));
        if (TextUtils.isEmpty(ageString)) {
            tv_my_age.setText("选择");
        } else {
            try {
                // A stored birthday is shown as the current age computed by TimeUtils; an
                // exception leaves the text unchanged.
                tv_my_age.setText(String.valueOf(TimeUtils.getCurrentAgeByBirthdate(ageString)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        //性别
        sexString = String.valueOf(SPUtils.get("sp_my_sex", ""));
        if (TextUtils.isEmpty(sexString)) {
            tv_my_sex.setText("选择");
        } else {
            tv_my_sex.setText(sexString);
        }
        //标签
        tagString = String.valueOf(SPUtils.get("sp_my_tag", ""));
        if (TextUtils.isEmpty(tagString)) {
            tv_my_tag.setText("选择");
        } else {
            tv_my_tag.setText(tagString);
        }
        //个人签名
        signatureString = String.valueOf(SPUtils.get("sp_my_signature", ""));
        // An empty signature sets signatureid to 1 and shows only a hint, which tells onClick to
        // pass an empty starting value.
        if (TextUtils.isEmpty(signatureString)) {
            signatureid = 1;
            tv_my_signature.setHint("这个人很懒,什么也没有留下");
        } else {
            signatureid = 0;
            tv_my_signature.setText(signatureString);
        }
        //手机号
        phoneString = String.valueOf(SPUtils.get("sp_my_account", ""));
        // With no stored phone number the row reads 绑定手机号 in red and phoneid becomes 1, which lets
        // a tap open the binding screen.
        if (TextUtils.isEmpty(phoneString)) {
            tv_my_phone.setText("绑定手机号");
            tv_my_phone.setTextColor(Color.parseColor("#ff0000"));
            phoneid = 1;
        } else {
            // The middle four digits of an 11-digit run are masked, so 13812345678 becomes
            // 138****5678; text without such a run is shown unchanged.
            tv_my_phone.setText(phoneString.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2"));
            tv_my_phone.setTextColor(Color.parseColor("#7e7e7e"));
            phoneid = 0;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Passes every result to PermissionsManager, which calls the PermissionsResultAction given
        // in onClick.
        PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
    }


}
