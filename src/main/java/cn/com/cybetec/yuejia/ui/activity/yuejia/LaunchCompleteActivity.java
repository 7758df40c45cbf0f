/*
 * Last step of creating a drive event. The caller passes a SelfDrivingAddEntity in "entity"
 * holding fields gathered earlier, and this page adds head count, fee, fee source, description and
 * pictures. Publishing takes two requests: createDriving posts the event, and if its reply yields
 * an id and pictures are selected, they are compressed and uploaded against that id. Every path
 * into complete() clears the shared picture list, deletes the temporary image folder and calls
 * finishAllActivity. The selection lives in the static ImageUtils.selectBitmap, so the grid is
 * refreshed whenever the page returns to view.
 */
package cn.com.cybetec.yuejia.ui.activity.yuejia;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.cybetec.yuejia.R;
import cn.com.cybetec.yuejia.constant.CommonConstant;
import cn.com.cybetec.yuejia.entity.ImageItem;
import cn.com.cybetec.yuejia.entity.SelfDrivingAddEntity;
import cn.com.cybetec.yuejia.ui.activity.MyBaseActivity;
import cn.com.cybetec.yuejia.ui.adapter.ImageAddAdapter;
import cn.com.cybetec.yuejia.utils.FileUtils;
import cn.com.cybetec.yuejia.utils.HttpUtils;
import cn.com.cybetec.yuejia.utils.ImageUtils;
import cn.com.cybetec.yuejia.utils.SPUtils;
import cn.com.cybetec.yuejia.utils.ScreenUtils;
import cn.com.cybetec.yuejia.widget.MyEditText;
import cn.com.cybetec.yuejia.widget.MyGridView;

import com.loopj.android.http.JsonHttpResponseHandler;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 发起约驾-完成：人数、费用、图片，发布
 */
public class LaunchCompleteActivity extends MyBaseActivity implements View.OnClickListener {
    /**
     * The inflated root is kept because ImageAddAdapter receives it.
     */
    private View view;
    private RelativeLayout ll_back;
    private TextView toptitle;
    private MyEditText et_lc_num, et_lc_free, et_lc_free_souce, et_lc_explain;
    private MyGridView gv_lc_pic;
    private Button btn_lc_published;
    private ImageAddAdapter myAdapter;
    private SelfDrivingAddEntity entity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered with addActivity. The back button uses finishActivity, and complete() ends
        // with finishAllActivity.
        addActivity(this);
        view = LayoutInflater.from(this).inflate(R.layout.activity_launch_complete, null);
        setContentView(view);
        initViews();
        initEvents();
    }

    @Override
    protected void initViews() {
        // Must be present, since its fields are read at once and sent again on publish.
        entity = (SelfDrivingAddEntity) getIntent().getSerializableExtra("entity");
        ll_back = (RelativeLayout) findViewById(R.id.rl_top_left);
        toptitle = (TextView) findViewById(R.id.tv_top_title);
        toptitle.setText(R.string.launchaboutdriving);
        et_lc_num = (MyEditText) findViewById(R.id.et_lc_num);
        et_lc_free = (MyEditText) findViewById(R.id.et_lc_free);
        et_lc_free_souce = (MyEditText) findViewById(R.id.et_lc_free_souce);
        et_lc_explain = (MyEditText) findViewById(R.id.et_lc_explain);
        btn_lc_published = (Button) findViewById(R.id.btn_lc_published);
        // 重新发布时带入原活动的内容
        et_lc_num.setText(entity.getNum());
        et_lc_free.setText(entity.getFree());
        et_lc_free_souce.setText(entity.getFreeSouce());
        et_lc_explain.setText(entity.getExplain());

        gv_lc_pic = (MyGridView) findViewById(R.id.gv_lc_pic);
        // Three cells per row after a 30dp margin. For example, a 1080px screen at density 3 gives
        // (1080 - 90) / 3 = 330px per cell.
        int width = (ScreenUtils.getScreenWidth(this) - ScreenUtils.dp2px(this, 30)) / 3;
        myAdapter = new ImageAddAdapter(this, ImageUtils.selectBitmap, view, width, 9);
        gv_lc_pic.setAdapter(myAdapter);
    }

    @Override
    protected void initEvents() {
        ll_back.setOnClickListener(this);
        btn_lc_published.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_top_left:
                finishActivity(this);
                break;
            case R.id.btn_lc_published:
                published();
                break;
        }
    }

    private void published() {
        String num = et_lc_num.getText().toString().trim();
        // Only the head count is required. Fee, fee source and description are sent trimmed even
        // when empty.
        if (TextUtils.isEmpty(num)) {
            toastShort("活动人数不能为空");
        } else if (isConnectNet()) {
            Map<String, String> map = new HashMap<String, String>();
            // Location, time and plan values come straight from the entity without checks here.
            map.put("userId", (String) SPUtils.get("sp_user_id", ""));
            map.put("name", entity.getName());
            map.put("address", entity.getAddress());
            map.put("lat", entity.getLat());
            map.put("lon", entity.getLon());
            map.put("citycode", entity.getCitycode());
            map.put("aggregationTime", entity.getAggregationTime());
            map.put("aggregationType", entity.getAggregationType());
            map.put("endTime", entity.getEndTime());
            map.put("num", num);
            map.put("free", et_lc_free.getText().toString().trim());
            map.put("freeSouce", et_lc_free_souce.getText().toString().trim());
            map.put("explain", et_lc_explain.getText().toString().trim());
            // 重新发布时保留原活动的图片
            if (entity.getPics() != null) {
                map.put("pics", TextUtils.join(",", entity.getPics()));
            }
            map.put("planType", entity.getPlanType());
            map.put("simpleplan", entity.getSimpleplan());
            if (entity.getPlanList() != null) {
                // The plan list is sent as a JSON array string. Both pics and planList are left
                // out when null.
                map.put("planList", new JSONArray(entity.getPlanList()).toString());
            }
            HttpUtils.httpPost("http://api.example/drive-travel/api/driving/createDriving.json", map, createDriving);
        }
    }

    private JsonHttpResponseHandler createDriving = new JsonHttpResponseHandler() {
        @Override
        public void onStart() {
            super.onStart();
            showProgressDialog("发布中,请稍等...");
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            // An empty id means creation failed, so the dialog is closed and the page stays open.
            // With no pictures selected, publishing finishes at once. Otherwise the dialog stays
            // up until the upload handler calls complete().
            String id = HttpUtils.getStrings(LaunchCompleteActivity.this, response, "发布失败");
            if (TextUtils.isEmpty(id)) {
                dismissProgressDialog();
            } else if (ImageUtils.selectBitmap.isEmpty()) {
                complete();
            } else {
                // "2" and the new id go to ImageUtils.compressionImage together with the current
                // selection.
                HttpUtils.uploadPost("http://api.example/drive-travel/api/upload/addSrc.json",
                        ImageUtils.compressionImage("2", id, ImageUtils.selectBitmap), upload);
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
            dismissProgressDialog();
            toastShort("发布失败");
        }
    };

    /** 活动已建好，图片上传失败只提示 */
    private JsonHttpResponseHandler upload = new JsonHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            // Called for its failure handling only. The returned array is not used, and complete()
            // runs either way.
            HttpUtils.getJsonArray(LaunchCompleteActivity.this, response, "图片上传失败");
            complete();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
            toastShort("图片上传失败");
            complete();
        }
    };

    /**
     * Final step shared by every finished publish, including a failed picture upload after the
     * event was already created.
     */
    private void complete() {
        dismissProgressDialog();
        toastShort("发布成功");
        // Clearing the static list keeps the next launch from starting with these pictures.
        ImageUtils.selectBitmap.clear();
        File file = new File(CommonConstant.saveDirTemp);
        if (file.exists()) {
            FileUtils.deleteDir(file);
        }
        finishAllActivity();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 10:
                // For request 10, the camera path is added only when it is set and the result is
                // RESULT_OK.
                if (!TextUtils.isEmpty(ImageUtils.imagePathFromCamera) && resultCode == RESULT_OK) {
                    ImageItem imageItem = new ImageItem();
                    imageItem.setImagePath(ImageUtils.imagePathFromCamera);
                    ImageUtils.selectBitmap.add(imageItem);
                    myAdapter.notifyDataSetChanged();
                }
                break;
            case 11:
                // For request 11 the selection was changed elsewhere in the static list, so only a
                // redraw is needed.
                myAdapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    protected void onRestart() {
        // Picks up changes made to the shared list by pages opened from here.
        myAdapter.notifyDataSetChanged();
        super.onRestart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Empties the shared selection even when the page closes without publishing.
        ImageUtils.selectBitmap.clear();
    }
}
