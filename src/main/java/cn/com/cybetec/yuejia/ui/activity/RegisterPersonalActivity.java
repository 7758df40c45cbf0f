/*
 * Second registration step: the user sets an avatar, a nickname and a city, and the profile is
 * submitted to the server. Tapping the avatar area opens a picture popup. Camera or gallery
 * results come back through onActivityResult, are cropped, and are then uploaded by the upload
 * handler, which sets isFace and stores the returned image address. Either a one-shot location fix
 * or the city picker fills the city text. doRegister needs all three, maps the city text to an id
 * through DBManager and posts it. setRegisterPersinal then caches the returned profile in SPUtils,
 * updates MainActivity's static views and calls connect, which closes every activity whatever the
 * outcome.
 */
package cn.com.cybetec.yuejia.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.cybetec.yuejia.R;
import cn.com.cybetec.yuejia.constant.CommonConstant;
import cn.com.cybetec.yuejia.constant.SPConstant;
import cn.com.cybetec.yuejia.db.DBManager;
import cn.com.cybetec.yuejia.entity.ImageItem;
import cn.com.cybetec.yuejia.rongyun.server.widget.ClearWriteEditText;
import cn.com.cybetec.yuejia.ui.activity.yuejia.MainActivity;
import cn.com.cybetec.yuejia.utils.FileUtils;
import cn.com.cybetec.yuejia.utils.HttpUtils;
import cn.com.cybetec.yuejia.utils.ImageUtils;
import cn.com.cybetec.yuejia.utils.PermissionsManager;
import cn.com.cybetec.yuejia.utils.PermissionsResultAction;
import cn.com.cybetec.yuejia.utils.SPUtils;
import cn.com.cybetec.yuejia.utils.StringUtils;
import cn.com.cybetec.yuejia.widget.CircleImageView;
import cn.com.cybetec.yuejia.widget.MyPopupWindow;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterPersonalActivity extends MyBaseActivity implements View.OnClickListener {
    private RelativeLayout rl_top_left;
    private TextView tv_top_title;
    private TextView tv_select_city;
    private LinearLayout ll_register_icon;
    private CircleImageView iv_register_face;
    private ClearWriteEditText et_register_nickname;
    private Button btn_second_submit;
    private DBManager dbManager;
    /**
     * Set only in doRegister, from the last matching database row; if the lookup finds nothing it
     * keeps its previous value (null on first use), and that value is still posted.
     */
    private String cityId;
    /**
     * Root view inflated in onCreate and kept so the picture popup has an anchor view to show
     * against.
     */
    private View view;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated by hand instead of by layout id so the root view can be stored in the view
        // field.
        view = getLayoutInflater().inflate(R.layout.activity_registerpersonal, null);
        this.setContentView(view);
        addActivity(this);
        initViews();
        initEvents();
        // Runs after initViews because the location listener writes to tv_select_city, which must
        // already be looked up.
        initLocation();
    }
    @Override
    protected void initViews() {
        // Asks for location permission up front. Both callbacks are empty, so the location request
        // in initLocation starts either way.
        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(this, new String[] {Manifest.permission.ACCESS_FINE_LOCATION}, new PermissionsResultAction() {
            @Override
            public void onGranted() {
            }

            @Override
            public void onDenied(String permission) {
            }
        });
        dbManager = new DBManager(this);
        rl_top_left = (RelativeLayout) findViewById(R.id.rl_top_left);
        rl_top_left.setVisibility(View.VISIBLE);
        tv_top_title = (TextView) findViewById(R.id.tv_top_title);
        tv_top_title.setText("注册(2/2)");
        tv_select_city = (TextView) findViewById(R.id.tv_second_city);
        ll_register_icon = (LinearLayout) findViewById(R.id.ll_register_icon);
        iv_register_face = (CircleImageView) findViewById(R.id.iv_register_face);
        et_register_nickname = (ClearWriteEditText) findViewById(R.id.et_register_nickname);
        btn_second_submit = (Button) findViewById(R.id.btn_second_submit);
    }

    @Override
    protected void initEvents() {
        rl_top_left.setOnClickListener(this);
        tv_select_city.setOnClickListener(this);
        ll_register_icon.setOnClickListener(this);
        btn_second_submit.setOnClickListener(this);
    }
    /**
     * Becomes true only when the upload handler parses a successful response. doRegister refuses
     * to submit until then, and nothing sets it back to false.
     */
    private boolean isFace = false;
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_register_icon:
                // Without a network connection the tap does nothing, because the picture would be
                // uploaded straight after cropping.
                if (isConnectNet()) {
                    PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(this, new String[] {Manifest.permission.READ_EXTERNAL_STORAGE}, new PermissionsResultAction() {
                        @Override
                        public void onGranted() {
                            // The popup opens only when external storage is mounted; otherwise a
                            // toast is shown and nothing opens.
                            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                                MyPopupWindow myPopupWindow = new MyPopupWindow(RegisterPersonalActivity.this, 1, 1);
                                myPopupWindow.showPopupWindow(view);
                            } else {
                                toastShort("没有SD卡");
                            }
                        }

                        @Override
                        public void onDenied(String permission) {
                        }
                    });
                }
                break;
            case R.id.tv_second_city:
                // The city picker opens only after location permission is granted; on denial the
                // tap does nothing.
                PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(this, new String[] {Manifest.permission.ACCESS_FINE_LOCATION}, new PermissionsResultAction() {
                    @Override
                    public void onGranted() {
                        Intent intent = new Intent(RegisterPersonalActivity.this, CityPickerActivity.class);
                        startActivityForResult(intent, 1);
                    }

                    @Override
                    public void onDenied(String permission) {
                    }
                });
                break;
            case R.id.btn_second_submit:
                doRegister();
                break;
            case R.id.rl_top_left:
                finishActivity(this);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes used here: 1 is the city picker, 10 the camera, 11 the gallery and 12 the
        // crop result. Camera and gallery both lead to a crop, and an accepted crop (RESULT_OK)
        // leads to an upload.
        switch (requestCode) {
            case 1://城市返回
                // The result code is not checked here; any returned intent sets the text from its
                // picked_city extra, which doRegister later looks up in the database.
                if (data != null) {
                    String cityString = data.getStringExtra("picked_city");
                    tv_select_city.setText(cityString);
                }
                break;
            case 10://相机返回
                try {
                    // The capture step stores the photo path in the static
                    // ImageUtils.imagePathFromCamera. The photo is cropped only if that path is
                    // set and the camera returned RESULT_OK.
                    if (!TextUtils.isEmpty(ImageUtils.imagePathFromCamera) && resultCode == RESULT_OK) {
                        ImageUtils.cropImage(this, ImageUtils.imagePathFromCamera);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 11://图册返回
                try {
                    // The gallery result is not checked against RESULT_OK; a result with no data
                    // or no Uri is skipped, and otherwise the Uri is turned into a file path
                    // before cropping.
                    if (data != null) {
                        if (data.getData() != null) {
                            Uri uri = data.getData();
                            String fileName = ImageUtils.getRealPathFromURI(this, uri);
                            ImageUtils.cropImage(this, fileName);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 12:
                // A cancelled crop stops here, so only an accepted crop reaches the upload.
                if (resultCode != RESULT_OK) break;
                try {
                    String fileName = ImageUtils.cropImageUri.getPath();
                    List<ImageItem> itemList = new ArrayList<>();
                    ImageItem imageItem = new ImageItem();
                    imageItem.setImagePath(fileName);
                    itemList.add(imageItem);
                    // The cropped file is wrapped as a one-item list and compressed into
                    // RequestParams. The response goes to the upload handler, which sets isFace.
                    RequestParams params = ImageUtils.compressionImage("1", null, itemList);
                    HttpUtils.uploadPost("http://api.example/drive-travel/api/upload/addSrc.json", params, upload);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    private void initLocation() {
        // Configured for a single high-accuracy fix, so the listener fires once rather than
        // tracking movement.
        mLocationClient = new AMapLocationClient(this);
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//可选，设置定位模式
        option.setOnceLocation(true);//可选，设置是否单次定位
        mLocationClient.setLocationOption(option);
        mLocationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                // Only a non-null fix with error code 0 writes the city. If a fix fails, the field
                // stays empty or keeps the picker's choice. Whichever of the fix and the picker
                // result arrives last decides the text.
                if (null != aMapLocation && 0 == aMapLocation.getErrorCode()) {
                    String city = aMapLocation.getCity();
                    String district = aMapLocation.getDistrict();
                    StringUtils.extractLocation(city, district);
                    tv_select_city.setText(city);
                }
            }
        });
        mLocationClient.startLocation();
    }

    /**
     * 高德组件
     */
    private AMapLocationClient mLocationClient;

    /**
     * The checks run in order (avatar, nickname, city), and the first one that fails shows its
     * toast and stops the submit. For example, with no avatar yet the user sees the image prompt
     * even if the nickname is also empty.
     */
    private void doRegister() {
        if (isConnectNet()) {
            String nickname = et_register_nickname.getText().toString().trim();
            String city = tv_select_city.getText().toString().trim();
            if (!isFace) {
                toastShort("请上传图像");
            } else if (TextUtils.isEmpty(nickname)) {
                this.toastShort("请输入昵称");
                et_register_nickname.setShakeAnimation();
            } else if (TextUtils.isEmpty(city)) {
                toastShort("请选择地址");
            } else {
                // The city name shown on screen is mapped to its database id. The loop overwrites
                // cityId on each row, so if several rows match, the last one wins.
                Cursor cursor = dbManager.fetchfId(city);
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        cityId = cursor.getString(cursor.getColumnIndex("id"));
                    }
                    cursor.close();
                }
                Map<String, String> map = new HashMap<String, String>();
                map.put("city", cityId);
                // The user id is read from preferences with an empty default, so an empty string
                // is sent if step one stored none.
                map.put("userId", SPUtils.get("sp_user_id", "") + "");
                map.put("nickName", nickname);
                HttpUtils.httpPost("http://api.example/drive-travel/api/userLogin/registSecond.json", map, setRegisterPersinal);
            }
        }
    }


    /**
     * Handles the avatar upload. On a parsed success it sets isFace, caches the image address
     * under sp_user_face and shows it in the round avatar view.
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
            // The temporary picture directory is deleted as soon as any response arrives, before
            // the body is checked, so it is cleared even when the server rejects the upload.
            File savePath = new File(CommonConstant.saveDirTemp);
            if (savePath.exists()) {
                FileUtils.deleteDir(savePath);
            }
            dismissProgressDialog();
            // When HttpUtils.getJsonArray yields null, only the dialog is dismissed and isFace
            // stays unchanged.
            JSONArray jsonArray = HttpUtils.getJsonArray(RegisterPersonalActivity.this, response, "上传失败");
            if (jsonArray != null) {
                String iconString = null;
                try {
                    // Only the last array element is kept: ["a","b"] stores "b". An empty array
                    // leaves iconString null, yet isFace is still set and null is stored.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        iconString = jsonArray.getString(i);
                    }
                    dismissProgressDialog();
                    toastShort("头像上传成功");
                    isFace = true;
                    SPUtils.put("sp_user_face", iconString);
                    ImageLoader.getInstance().displayImage(iconString, iv_register_face, ImageUtils.imageFace());
                } catch (JSONException e) {
                    dismissProgressDialog();
                    toastShort("上传失败");
                    e.printStackTrace();
                }
            } else {
                dismissProgressDialog();
            }
        }

        // A failure shows the server's text as a toast. The progress dialog is closed in onFinish,
        // which covers both success and failure.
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

    /**
     * 设置信息
     */
    public JsonHttpResponseHandler setRegisterPersinal = new JsonHttpResponseHandler() {
        @Override
        public void onStart() {
            super.onStart();
            showProgressDialog("信息提交中,请稍等...");
        }

        // On a usable result the whole cached profile is overwritten and the login flag is set.
        // MainActivity's static views are then updated directly, so MainActivity must already have
        // created them.
        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            JSONObject result = HttpUtils.getJsonObject(RegisterPersonalActivity.this, response, "信息提交失败");
            if (result != null) {
                SPUtils.put("sp_user_id", result.optString("userId"));
                SPUtils.put("sp_my_account", result.optString("phone"));
                SPUtils.put("sp_my_level", result.optString("level"));
                SPUtils.put("sp_my_sex", result.optString("sex"));
                SPUtils.put("sp_my_nickname", result.optString("nickName"));
                SPUtils.put("sp_my_tag", result.optString("tag"));
                SPUtils.put("sp_my_age", result.optString("age"));
                SPUtils.put("sp_user_face", result.optString("avatar"));
                SPUtils.put("sp_my_city", result.optString("city"));
                SPUtils.put("sp_my_signature", result.optString("signature"));
                SPUtils.put("sp_is_login", true);
                SPUtils.put("sp_ry_token", result.optString("ryToken"));
                SPUtils.put(SPConstant.SP_CID_IS_GET, true);
                MainActivity.btn_my_login.setVisibility(View.GONE);
                MainActivity.ll_my_name.setVisibility(View.VISIBLE);
                // The avatar and nickname are read back from preferences that were just written,
                // so they show the server's values rather than what was typed.
                ImageLoader.getInstance().displayImage(SPUtils.get("sp_user_face", "") + "", MainActivity.civ_my_avatar, ImageUtils.imageFace());
                MainActivity.tv_my_name.setText(SPUtils.get("sp_my_nickname", "") + "");
                // Runs after the puts above because connect reads sp_ry_token, which was stored
                // only a few lines earlier.
                connect();
            } else {
                toastShort("信息提交失败");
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
    /**
     * Each of the three callbacks calls finishAllActivity, so the registration screens close
     * whether the IM connection succeeds, fails or reports a bad token; only the log line differs.
     */
    private void connect() {
        RongIM.connect((String) SPUtils.get("sp_ry_token", ""), new RongIMClient.ConnectCallback() {
            @Override
            public void onTokenIncorrect() {
                finishAllActivity();
                Log.i("Main1", "融云连接已过期");
            }

            @Override
            public void onSuccess(String s) {
                finishAllActivity();
                Log.i("Main1", "融云连接成功");
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                finishAllActivity();
                Log.i("Main1", "融云连接失败!");
            }
        });
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Passes permission results to PermissionsManager so it can run the
        // PermissionsResultAction callbacks registered in initViews and onClick.
        PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
    }
}
