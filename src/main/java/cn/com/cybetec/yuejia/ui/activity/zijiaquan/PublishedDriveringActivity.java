/*
 * Lets the user write a post with text and images and sends it in two requests: a form post that
 * creates the entry, then, using the key that post returns, an upload of the compressed images.
 * The images live in the shared static list ImageUtils.selectBitmap, which the grid adapter shows
 * directly. Camera results add to that list, and request 11 and onRestart refresh the grid from
 * it. The list is cleared after a successful upload, after a confirmed cancel, or when the screen
 * finishes. A single location fix at startup is turned into cityCode through the local database,
 * and it is sent with the post only if it arrived before publishing.
 */
package cn.com.cybetec.yuejia.ui.activity.zijiaquan;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.cybetec.yuejia.R;
import cn.com.cybetec.yuejia.constant.CommonConstant;
import cn.com.cybetec.yuejia.db.DBManager;
import cn.com.cybetec.yuejia.entity.ImageItem;
import cn.com.cybetec.yuejia.rongyun.server.widget.ClearWriteEditText;
import cn.com.cybetec.yuejia.ui.activity.MyBaseActivity;
import cn.com.cybetec.yuejia.ui.adapter.ImageAddAdapter;
import cn.com.cybetec.yuejia.utils.FileUtils;
import cn.com.cybetec.yuejia.utils.HttpUtils;
import cn.com.cybetec.yuejia.utils.ImageUtils;
import cn.com.cybetec.yuejia.utils.SPUtils;
import cn.com.cybetec.yuejia.utils.ScreenUtils;
import cn.com.cybetec.yuejia.widget.MyGridView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class PublishedDriveringActivity extends MyBaseActivity implements View.OnClickListener, AMapLocationListener {
    //主题布局对像
    private View view;
    /**
     * Used only by onLocationChanged to look up the city id for the located city name.
     */
    private DBManager dbManager;
    private ClearWriteEditText ed_ps_content;
    private RelativeLayout ll_back,rlcancel;
    private TextView toptitle;
    private ImageView ivcancel;
    private Button btn_ps_published;
    private MyGridView gv_pic;
    private ImageAddAdapter myAdapter = null;
    private AMapLocationClient locationClient = null;
    private AMapLocationClientOption locationOption = null;
    /**
     * Stays null until the location callback finds a matching row, so a failed fix or an early
     * publish sends the post without a city.
     */
    private String cityCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.view = LayoutInflater.from(this).inflate(R.layout.activity_publisheddrivering, null);
        //设置内容视图
        setContentView(view);
        //初始化视图
        initViews();
        //初始化监听器
        initEvents();
    }

    @Override
    protected void initViews() {

        // Created before location starts because the location callback depends on it.
        dbManager = new DBManager(this);
        //初始化定位
        locationClient = new AMapLocationClient(getApplicationContext());
        //设置定位参数
        locationOption = new AMapLocationClientOption();
//        // 设置定位监听
        locationClient.setLocationListener(this);
//        // 设置定位模式为低功耗模式
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
//        // 只定位一次,
        locationOption.setOnceLocation(true);

        // Options are applied before startLocation so that the single battery-saving request uses
        // them.
        locationClient.setLocationOption(locationOption);
//        // 启动定位
        locationClient.startLocation();
        //获取topView
        ll_back=(RelativeLayout) view.findViewById(R.id.rl_top_left);
        // The back button is hidden, so the toolbar's way out is the cancel icon on the right,
        // which asks for confirmation first.
        ll_back.setVisibility(View.GONE);
        rlcancel=(RelativeLayout)view.findViewById(R.id.rl_top_right);
        rlcancel.setVisibility(View.VISIBLE);
        toptitle=(TextView) view.findViewById(R.id.tv_top_title);
        toptitle.setText("发帖");
        ivcancel=(ImageView)view.findViewById(R.id.iv_top_right);
        ivcancel.setVisibility(View.VISIBLE);
        ivcancel.setBackgroundResource(R.mipmap.cancel);
        //发表内容按钮
        btn_ps_published=(Button)view.findViewById(R.id.btn_pdr_published);
        //编辑内容
        ed_ps_content=(ClearWriteEditText)view.findViewById(R.id.ed_pdr_content);
        gv_pic=(MyGridView) view.findViewById(R.id.gv_pdr_pic);
        int zwidth = ScreenUtils.getScreenWidth(this);
        int qiWidth = ScreenUtils.dp2px(this, 80f);
        int qWidth = ScreenUtils.dp2px(this, 3);
        //计算控件宽度,动态设置
        final int width = (zwidth - qiWidth - qWidth * 2) / 3;
        // The grid width matches the space used in the cell calculation above, so three cells of
        // that width fit in one row.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(zwidth - qiWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        gv_pic.setLayoutParams(params);
        // The adapter holds the shared list itself, so any add or clear elsewhere shows up after
        // notifyDataSetChanged; it also gets the cell width and 9.
        myAdapter = new ImageAddAdapter(this, ImageUtils.selectBitmap, view, width, 9);
        gv_pic.setAdapter(myAdapter);

    }

    @Override
    protected void initEvents() {
        rlcancel.setOnClickListener(this);
        btn_ps_published.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //取消发表
            case R.id.rl_top_right:
                // Cancelling always goes through a confirmation dialog and never closes the screen
                // directly.
                showDialog();
                break;
            case  R.id.btn_pdr_published:
                Posting();
                break;
            default:
                break;
        }
    }
    //取消对话框
    private void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        builder.setTitle("提示:");
        builder.setMessage("是否取消编辑?");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The selection is discarded so that the next post starts empty.
                finish();
                ImageUtils.selectBitmap.clear();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setCancelable(false);
        builder.show();
    }
    /**
     * 选择照片
     *
     * @param requestCode 请求码
     * @param resultCode  返回码
     * @param data        返回值
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Camera result: the photo path comes from ImageUtils.imagePathFromCamera and is added
            // only when the result is OK and the path is non-empty; other results leave the list
            // unchanged.
            case 10:

                if (!TextUtils.isEmpty(ImageUtils.imagePathFromCamera) && resultCode == RESULT_OK) {
                    try {
                        ImageItem imageItem = new ImageItem();
                        imageItem.setImagePath(ImageUtils.imagePathFromCamera);
                        ImageUtils.selectBitmap.add(imageItem);
                        myAdapter.notifyDataSetChanged();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            // Only refreshes the grid from the shared list; request codes other than 10 and 11 are
            // ignored.
            case 11:
                myAdapter.notifyDataSetChanged();
                break;
        }
    }

    /**
     * 发表内容，把内容上传至服务器
     */
    private void Posting(){
        // Checks run in order: empty text, then no images, then network; the first two show a
        // toast, and if isConnectNet returns false nothing is sent from here.
        String content = ed_ps_content.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            toastShort("请输入内容");
        }else if(getSelectedImages().size()==0){
            toastShort("请添加图片");
        }else if(isConnectNet()){
            Map<String, String> map = new HashMap<String, String>();
            // The user id comes from shared preferences, with an empty string when none is stored.
            String userMsgID = (String)SPUtils.get("sp_user_id", "");
            map.put("userId", userMsgID);
            map.put("content",content);
            map.put("type","2");
            // City is added only once the location lookup has set cityCode.
            if(!TextUtils.isEmpty(cityCode)) {
                map.put("city", cityCode);
            }
            // The response goes to setStrategt, which starts the image upload on success.
            HttpUtils.httpPost("http://server.example/drive-travel/api/strategy/createStrategy.json", map, setStrategt);//发表
        }


    }

    /**
     * 发表内容
     */
    public JsonHttpResponseHandler setStrategt = new JsonHttpResponseHandler(){

        @Override
        public void onStart(){
            super.onStart();
            // The dialog opened here stays up through the image upload; this handler dismisses it
            // only when the post fails, otherwise the upload handler does.
            showProgressDialog("发表中,请稍等...");
        }
        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            String groupId = HttpUtils.getStrings(PublishedDriveringActivity.this, response, "发表失败");
            // An empty result is treated as failure; a non-empty one is the group key that links
            // the images to the new post.
            if (!TextUtils.isEmpty(groupId)){
                //调用图片上传
                postPic(groupId);
            }else{
                dismissProgressDialog();
                toastShort("发表失败");
            }
        }
        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
            dismissProgressDialog();
            toastShort("发表失败");
        }
    };
    /**
     * 上传图片
     *
     * @param groupId 组图key
     */
    private void postPic(String groupId) {
        // Builds the upload body from the whole shared list, tagged with "4" and the group key
        // returned by the first request.
        RequestParams imageParams = ImageUtils.compressionImage("4", groupId, ImageUtils.selectBitmap);
        HttpUtils.uploadPost("http://server.example/drive-travel/api/upload/addSrc.json", imageParams, upload);
    }
    /**
     * 上传返回监听
     */
    public JsonHttpResponseHandler upload = new JsonHttpResponseHandler() {
        // One message shared by both failure paths of the upload.
        String error = "发表失败";
        @Override
        public void onStart(){
            super.onStart();
        }
        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            Log.i("Main1","图片上传"+response);
            //删除压缩文件
            File file = new File(CommonConstant.saveDirTemp);
            if (file.exists())
                FileUtils.deleteDir(file);//删除目录里面所有内容
            JSONArray jsonArray = HttpUtils.getJsonArray(PublishedDriveringActivity.this, response, error);
            // A non-null array means the upload succeeded; on failure the list is kept so the user
            // can try again.
            if (jsonArray != null){
                toastShort("发表成功");
                ImageUtils.selectBitmap.clear();
                finish();
            }else{
                toastShort(error);
            }
            dismissProgressDialog();

        }
        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
            // On a transport failure the temporary directory is not removed and the selection is
            // kept.
            dismissProgressDialog();
            toastShort(error);
        }
    };

    /**
     * 前台界面恢复原前状态时更新图片
     */
    @Override
    protected void onRestart() {
        // Runs when the user comes back from another activity, so the grid shows the current state
        // of the shared list.
        myAdapter.notifyDataSetChanged();
        super.onRestart();
    }

    /**
     * 返回添加图片
     * @return 添加图片
     */
    private static List<ImageItem> getSelectedImages() {
        // Returns the shared list itself, so its size reflects every add and clear.
        return ImageUtils.selectBitmap;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the shared list on every exit path, including system back, not only the cancel
        // dialog. A screen recreated after rotation keeps it.
        if (isFinishing()) {
            ImageUtils.selectBitmap.clear();
        }
        // The null check guards the cleanup, and the fields are set to null after the client is
        // released.
        if(null != locationClient){
            locationClient.onDestroy();
            locationClient = null;
            locationOption = null;
        }
    }

    /**
     * 查询定位所在地的城市ID
     * @param aMapLocation 定位监听
     */
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        String city = aMapLocation.getCity();
        Cursor cursor = dbManager.fetchfId(city);
        if (cursor != null){
            // If several rows match, the last row's id wins; if none match, cityCode keeps its
            // previous value.
            while(cursor.moveToNext()){
                cityCode = cursor.getString(cursor.getColumnIndex("id"));
            }
            cursor.close();
        }
    }
}
