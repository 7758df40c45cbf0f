/*
 * Lets a user rate a campsite with a star bar, write a text review and attach photos, then posts
 * the review and, if photos are attached, uploads them under the id the server returns. The photo
 * list is the static ImageUtils.selectBitmap, which ImageAddAdapter shows, camera results (request
 * 10) append to, and onDestroy clears. A submit runs subMit, then the setsubmit handler, then
 * postPic, then the upload handler. The progress dialog opened in setsubmit.onStart is closed by
 * whichever step ends that chain. On success the activity returns result code 1 with extra "id" =
 * "1" and finishes.
 */
package cn.com.cybetec.yuejia.ui.activity.yingdi;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.com.cybetec.yuejia.R;
import cn.com.cybetec.yuejia.constant.CommonConstant;
import cn.com.cybetec.yuejia.entity.ImageItem;
import cn.com.cybetec.yuejia.ui.activity.MyBaseActivity;
import cn.com.cybetec.yuejia.ui.adapter.ImageAddAdapter;
import cn.com.cybetec.yuejia.utils.FileUtils;
import cn.com.cybetec.yuejia.utils.HttpUtils;
import cn.com.cybetec.yuejia.utils.ImageUtils;
import cn.com.cybetec.yuejia.utils.SPUtils;
import cn.com.cybetec.yuejia.utils.ScreenUtils;
import cn.com.cybetec.yuejia.widget.MyEditText;
import cn.com.cybetec.yuejia.widget.MyGridView;
import cn.com.cybetec.yuejia.widget.MyStarBar;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 营地评论页面
 *
 */
public class CampPublishedCommentActivity extends MyBaseActivity implements
		View.OnClickListener {
	/**
	 * Root of the inflated layout; it is both the content view and an argument to ImageAddAdapter.
	 */
	private View view;
	private MyEditText ed_lt_explain;
	private MyGridView gv_pic;
	private String campid;
	/**
	 * Integer star mark sent as "point"; starts at 5 and is updated by the star listener.
	 */
	private int bar;
	private Button btn_camp_pd_cancel, btn_camp_pd_ubmit;
	private MyStarBar myStarBar;
	private ImageAddAdapter myAdapter = null;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		view = LayoutInflater.from(this).inflate(
				R.layout.activity_camp_publishedcomment, null);
		setContentView(view);
		getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		initViews();
		initEvents();

	}

	protected void initViews() {
		campid = getIntent().getStringExtra("campid");

		myStarBar = (MyStarBar) findViewById(R.id.starBar);
		myStarBar.setIntegerMark(true);
		// Preset to 5 so a review sent without touching the stars still carries a mark.
		myStarBar.setStarMark(Float.parseFloat("5.0"));
		// Read back once here because the listener fires only on later changes; without this, bar
		// would stay 0.
		bar = Math.round(myStarBar.getStarMark());
		btn_camp_pd_cancel = (Button) findViewById(R.id.btn_camp_pd_cancel);
		btn_camp_pd_ubmit = (Button) findViewById(R.id.btn_camp_pd_ubmit);
		ed_lt_explain = (MyEditText) findViewById(R.id.ed_lt_explain);
		gv_pic = (MyGridView) findViewById(R.id.gv_lt_explain);
		int zwidth = ScreenUtils.getScreenWidth(CampPublishedCommentActivity.this);
		int qiWidth = ScreenUtils.dp2px(CampPublishedCommentActivity.this, 80);
		int qWidth = ScreenUtils.dp2px(CampPublishedCommentActivity.this, 3);
		// Cell width for three columns that share the grid width (screen minus 80dp) with two 3dp
		// gaps; e.g. a 1080px screen at density 3 gives (1080 - 240 - 2*9) / 3 = 274px.
		int width = (zwidth - qiWidth - qWidth * 2) / 3;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				zwidth - qiWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
		gv_pic.setLayoutParams(params);
		// The adapter is handed the shared static list, so items added to it show up after
		// notifyDataSetChanged.
		myAdapter = new ImageAddAdapter(this, ImageUtils.selectBitmap, view,
				width, 9);
		gv_pic.setAdapter(myAdapter);

	}

	protected void initEvents() {
		btn_camp_pd_cancel.setOnClickListener(this);
		btn_camp_pd_ubmit.setOnClickListener(this);
		myStarBar.setOnStarChangeListener(new MyStarBar.OnStarChangeListener() {

			@Override
			public void onStarChange(float mark) {
				// Half marks round up, so 3.5 stars is sent as 4.
				bar = Math.round(mark);
			}
		});

	}


	public JsonHttpResponseHandler setsubmit = new JsonHttpResponseHandler() {
		@Override
		public void onStart() {
			super.onStart();
			showProgressDialog("评论中,请稍等...");
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				JSONObject response) {
			super.onSuccess(statusCode, headers, response);
			// A non-empty result is treated as the new review's id and is later passed to postPic.
			String result = HttpUtils.getStrings(
					CampPublishedCommentActivity.this, response, "评论失败");
			Log.i("获取数据", "数据==" + response);
			if (!TextUtils.isEmpty(result)) {
				// With no photos there is nothing to upload, so the review is complete here.
				if (getSelectedImages().size() == 0) {
					toastShort("评论成功");
					Intent data = new Intent();
					data.putExtra("id", "1");
					setResult(1, data);
					finish();
				} else {
					// The dialog stays up until the upload's handler finishes.
					postPic(result);
					return;
				}
			} else {
				toastShort("评论失败");
			}
			// Reached after the no-photo finish and after an empty result; the photo branch
			// returns earlier.
			dismissProgressDialog();
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				String responseString, Throwable throwable) {
			super.onFailure(statusCode, headers, responseString, throwable);
			dismissProgressDialog();
			toastShort(responseString);
		}

		// A server that cannot be reached ends here; the dialog cannot be cancelled by the user.
		@Override
		public void onFailure(int statusCode, Header[] headers,
				Throwable throwable, JSONObject errorResponse) {
			super.onFailure(statusCode, headers, throwable, errorResponse);
			dismissProgressDialog();
			toastShort("评论失败");
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_camp_pd_cancel:
			finish();
			break;
		case R.id.btn_camp_pd_ubmit:
			subMit();
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 10:// 照相机
			// Adds the camera photo only if the capture succeeded and its path in
			// ImageUtils.imagePathFromCamera is set.
			if (!TextUtils.isEmpty(ImageUtils.imagePathFromCamera)
					&& resultCode == RESULT_OK) {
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

		case 11:// 本地
			// Only refreshes the grid from the shared list.
			myAdapter.notifyDataSetChanged();
			break;

		}

	}

	private void subMit() {
		// 以下三行是判断网络是否可用，为提交数据做准备
		boolean availableNet = isConnectNet();
		if (!availableNet) {
			return;
		}
		// Trimmed, so whitespace-only text counts as empty and is rejected.
		String content = ed_lt_explain.getText().toString().trim();
		if (TextUtils.isEmpty(content)) {
			toastShort("请输入内容");
		} else {
			Map<String, String> map = new HashMap<String, String>();
			map.put("userId", SPUtils.get("sp_user_id", "") + "");
			map.put("content", content);
			// campid comes from the "campid" intent extra and is sent as is, null included.
			map.put("campsiteId", campid);
			map.put("point", bar + "");
			HttpUtils.httpPost("http://camp-api.example/drive-travel/api/campsite/addCampsiteEvaluate.json",
					map, setsubmit);
		}
	}

	private void postPic(String id) {
		// Builds multipart params from every item in the shared list, tied to the review id.
		RequestParams map = ImageUtils.compressionImage("6", id,
				ImageUtils.selectBitmap);
		HttpUtils.uploadPost("http://camp-api.example/drive-travel/api/upload/addSrc.json", map, upload);
	}

	public JsonHttpResponseHandler upload = new JsonHttpResponseHandler() {
		String error = "发表失败";

		@Override
		public void onStart() {
			super.onStart();
		}

		@Override
		public void onFinish() {
			super.onFinish();
			// Runs after success or failure, so the dialog closes even if no other branch does.
			dismissProgressDialog();
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				JSONObject response) {
			super.onSuccess(statusCode, headers, response);
			// Clears the temporary directory once the server answers, whether or not the reply
			// parses.
			File savePath = new File(CommonConstant.saveDirTemp);
			if (savePath.exists()) {
				FileUtils.deleteDir(savePath);
			}
			dismissProgressDialog();
			JSONArray jsonArray = HttpUtils.getJsonArray(
					CampPublishedCommentActivity.this, response, error);
			if (jsonArray != null) {
				toastShort("评论成功");
				// Emptied so the next time the screen opens the grid starts with no photos.
				ImageUtils.selectBitmap.clear();
				Intent data = new Intent();
				data.putExtra("id", "1");
				setResult(1, data);
				finish();
			} else {
				toastShort(error);
				dismissProgressDialog();
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				String responseString, Throwable throwable) {
			super.onFailure(statusCode, headers, responseString, throwable);
			dismissProgressDialog();
			toastShort(responseString);
		}
	};
	@Override
	protected void onRestart() {
		// Another activity may have changed the shared list while this one was stopped.
		myAdapter.notifyDataSetChanged();
		super.onRestart();
	}

	private static List<ImageItem> getSelectedImages() {
		return ImageUtils.selectBitmap;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ImageUtils.selectBitmap.clear();
	}
}
