/*
 * Screen for publishing a strategy: the user enters a title and content, may pick a camp, and adds
 * pictures held in the shared ImageUtils.selectBitmap collection, shown through ImageAddAdapter.
 * Publishing first posts the text fields. The setStrategt handler then takes the id returned by
 * HttpUtils.getStrings and uploads the compressed pictures for it, and the upload handler deletes
 * the temporary directory and, on success, clears the collection and closes. One progress dialog
 * covers both requests. Results come back under request codes 1, 10 and 11.
 */
package cn.com.cybetec.yuejia.ui.activity.gonglie;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.cybetec.yuejia.R;
import cn.com.cybetec.yuejia.constant.CommonConstant;
import cn.com.cybetec.yuejia.constant.UrlConstant;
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

import com.loopj.android.http.JsonHttpResponseHandler;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 发表攻略：标题、营地、内容、图片；先发表内容，再按返回的id上传图片
 */
public class PublishedStrategrActivity extends MyBaseActivity implements View.OnClickListener {
    private View view;
    private EditText ed_pst_title;
    private ClearWriteEditText ed_pst_content;
    private RelativeLayout rlcancel, rl_pst_camp;
    private TextView toptitle, tv_pst_camp;
    private ImageView ivcancel;
    private Button btn_pst_published;
    private MyGridView gv_pic;
    private ImageAddAdapter myAdapter = null;
    private String campid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated into a kept View so later lookups go through it; the same view is also handed
        // to ImageAddAdapter.
        this.view = LayoutInflater.from(this).inflate(R.layout.activity_published_strategr, null);
        setContentView(view);
        initViews();
        initEvents();
    }

    @Override
    protected void initViews() {
        // Hides the usual top-left back button; leaving goes through the top-right cancel button
        // and its confirmation instead.
        view.findViewById(R.id.rl_top_left).setVisibility(View.GONE);
        rlcancel = (RelativeLayout) view.findViewById(R.id.rl_top_right);
        rlcancel.setVisibility(View.VISIBLE);
        toptitle = (TextView) view.findViewById(R.id.tv_top_title);
        toptitle.setText("发攻略");
        ivcancel = (ImageView) view.findViewById(R.id.iv_top_right);
        ivcancel.setBackgroundResource(R.mipmap.cancel);
        btn_pst_published = (Button) view.findViewById(R.id.btn_pst_published);
        ed_pst_title = (EditText) view.findViewById(R.id.ed_pst_title);
        ed_pst_content = (ClearWriteEditText) view.findViewById(R.id.ed_pst_content);
        rl_pst_camp = (RelativeLayout) view.findViewById(R.id.rl_pst_camp);
        tv_pst_camp = (TextView) view.findViewById(R.id.tv_pst_camp);
        gv_pic = (MyGridView) view.findViewById(R.id.gv_pst_pic);
        int zwidth = ScreenUtils.getScreenWidth(this);
        int qiWidth = ScreenUtils.dp2px(this, 80f);
        int qWidth = ScreenUtils.dp2px(this, 3);
        // The grid is 80 dp narrower than the screen and holds three cells with two 3 dp gaps. For
        // example, a 1080 px screen at density 3 gives (1080 - 240 - 18) / 3 = 274 px per cell.
        int width = (zwidth - qiWidth - qWidth * 2) / 3;
        gv_pic.setLayoutParams(new LinearLayout.LayoutParams(zwidth - qiWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The adapter works on the shared selectBitmap collection itself, so changes made
        // elsewhere appear after notifyDataSetChanged.
        myAdapter = new ImageAddAdapter(this, ImageUtils.selectBitmap, view, width, 9);
        gv_pic.setAdapter(myAdapter);
    }

    @Override
    protected void initEvents() {
        rlcancel.setOnClickListener(this);
        rl_pst_camp.setOnClickListener(this);
        btn_pst_published.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_top_right://取消发表
                showDialog();
                break;
            case R.id.rl_pst_camp://选择营地
                // Request code 1 is matched in onActivityResult.
                startActivityForResult(new Intent(this, SelectCampActivity.class), 1);
                break;
            case R.id.btn_pst_published:
                posting();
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
                // finish only schedules the close; clearing here empties the shared collection
                // right away, and onDestroy clears it again later.
                finish();
                ImageUtils.selectBitmap.clear();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // Not cancelable, so the dialog closes only through its two buttons.
        builder.setCancelable(false);
        builder.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1://营地
                // Accepts only result code 1, not RESULT_OK (-1); any other code leaves campid and
                // the label unchanged.
                if (resultCode == 1 && data != null) {
                    campid = data.getStringExtra("campid");
                    tv_pst_camp.setText(data.getStringExtra("name"));
                }
                break;
            case 10://拍照
                // The photo path comes from ImageUtils.imagePathFromCamera rather than the Intent;
                // nothing is added when the path is empty or the result is not RESULT_OK.
                if (!TextUtils.isEmpty(ImageUtils.imagePathFromCamera) && resultCode == RESULT_OK) {
                    ImageItem imageItem = new ImageItem();
                    imageItem.setImagePath(ImageUtils.imagePathFromCamera);
                    ImageUtils.selectBitmap.add(imageItem);
                    myAdapter.notifyDataSetChanged();
                }
                break;
            case 11://相册
                // Only refreshes the grid from selectBitmap; neither data nor the result code is
                // read here.
                myAdapter.notifyDataSetChanged();
                break;
        }
    }

    //发表攻略
    private void posting() {
        // Trimmed, so whitespace alone counts as empty; the title itself may be left empty.
        String content = ed_pst_content.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            toastShort("请输入内容");
        } else if (ImageUtils.selectBitmap.size() == 0) {
            toastShort("请添加图片");
        } else if (isConnectNet()) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("userId", (String) SPUtils.get("sp_user_id", ""));
            map.put("title", ed_pst_title.getText().toString().trim());
            map.put("content", content);
            map.put("type", "1");
            // campid stays null until a camp is picked in onActivityResult.
            map.put("campsiteId", campid);
            // Responses go to setStrategt, whose onStart shows the progress dialog.
            HttpUtils.httpPost(UrlConstant.CREATESTRATEGY, map, setStrategt);
        }
    }

    /**
     * Field initializers run before onCreate, so both handlers exist before any request is sent;
     * setStrategt reads upload only when its response arrives, and by then upload has been
     * assigned.
     */
    public JsonHttpResponseHandler setStrategt = new JsonHttpResponseHandler() {
        @Override
        public void onStart() {
            super.onStart();
            // The dialog stays up through the picture upload and is closed by upload's callbacks
            // or by the failure branches here.
            showProgressDialog("发表中,请稍等...");
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            // getStrings receives the failure text, and its returned string is used as the new
            // strategy's id.
            String strategyId = HttpUtils.getStrings(PublishedStrategrActivity.this, response, "发表失败");
            // isEmpty covers both null and an empty id; without an id no pictures are uploaded and
            // the dialog is closed.
            if (!TextUtils.isEmpty(strategyId)) {
                HttpUtils.uploadPost(UrlConstant.SYSTEM_POST_PICTURE,
                        ImageUtils.compressionImage("4", strategyId, ImageUtils.selectBitmap), upload);
            } else {
                dismissProgressDialog();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
            dismissProgressDialog();
            toastShort("发表失败");
        }
    };

    public JsonHttpResponseHandler upload = new JsonHttpResponseHandler() {
        // Failure text shared by getJsonArray and onFailure below.
        String error = "发表失败";

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            // The temporary directory is removed on any successful HTTP response, whether or not
            // the server accepted the pictures.
            File file = new File(CommonConstant.saveDirTemp);
            if (file.exists())
                FileUtils.deleteDir(file);
            // Success means getJsonArray returned non-null; otherwise the screen stays open with
            // the content and the selected pictures kept.
            if (HttpUtils.getJsonArray(PublishedStrategrActivity.this, response, error) != null) {
                toastShort("发表成功");
                ImageUtils.selectBitmap.clear();
                finish();
            }
            // Runs on both branches, so the dialog closes whether or not the upload was accepted.
            dismissProgressDialog();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
            dismissProgressDialog();
            // On HTTP failure the temporary directory is left in place and the selection is kept
            // for another attempt.
            toastShort(error);
        }
    };

    @Override
    protected void onRestart() {
        // Picks up changes other screens made to selectBitmap while this one was stopped, for
        // example a removal in ImagePhotoActivity.
        myAdapter.notifyDataSetChanged();
        super.onRestart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the shared collection so the next screen that uses selectBitmap starts empty,
        // including when the user leaves with system back.
        ImageUtils.selectBitmap.clear();
    }
}
