/*
 * Receives push broadcasts from the Getui SDK and acts on the int under "action". For 10001 it
 * sends a receipt for the message, parses the payload as JSON and, based on its "type" field, sets
 * a "message" flag in one of four SharedPreferences files and shows the matching indicator view
 * held statically on MainActivity. For 10002 it starts a background thread that checks SPUtils
 * once a second until SP_CID_IS_GET reads true, then posts the stored user id and the client id to
 * GETUI_ID. The getDate handler receives that request's result.
 */
package cn.com.cybetec.yuejia.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import cn.com.cybetec.yuejia.constant.SPConstant;
import cn.com.cybetec.yuejia.constant.UrlConstant;
import cn.com.cybetec.yuejia.ui.activity.yuejia.MainActivity;
import cn.com.cybetec.yuejia.utils.HttpUtils;
import cn.com.cybetec.yuejia.utils.SPUtils;

import com.igexin.sdk.PushManager;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 接收个推推送事件的广播接收者
 */
public class PushReceiver extends BroadcastReceiver {
	/**
	 * Each handle is reassigned from the Context whenever a message of its type arrives; nothing
	 * in the shown code reads these fields afterwards.
	 */
	private SharedPreferences sp_news;
	private SharedPreferences sp_gl;
	private SharedPreferences sp_red;
	private SharedPreferences sp_zjq;

	@Override
	public void onReceive(final Context context, final Intent intent) {
		// getInt returns 0 when "action" is absent, and 0 matches no case, so such broadcasts are
		// ignored.
		Bundle bundle = intent.getExtras();
		// 通过bundle.getInt("action")的返回值判断是哪种事件类型
		switch (bundle.getInt("action")) {
		// 推送消息
		case 10001:
			// 透传消息
			byte[] payload = bundle.getByteArray("payload");
            // taskid and messageid identify the delivered message and are passed back with the
            // code 90001 in the receipt call below.
            String taskid = bundle.getString("taskid");
            String messageid = bundle.getString("messageid");
            // 第三方回执调用接口
            boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);
            System.out.println("第三方回执接口调用" + (result ? "成功" : "失败"));
			// The receipt is sent before this check, so it goes out even without a payload. The
			// bytes are decoded with the platform default charset. getString throws if "type",
			// "content" or "time" is missing; the outer catch then logs it and nothing is flagged.
			// Example: {"type":"2","content":"x","time":"t"} writes message=true into "new_newgl"
			// and shows iv_main_raiders.
			if (payload != null) {
				String data = new String(payload);
				try {
					JSONObject json = new JSONObject(data);
					String type = json.getString("type");

					String content = json.getString("content");
					Log.i("Main1", "content===" + content);
					String time = json.getString("time");
					// Only type "1" also stores time and content; types "2", "3" and "4" store
					// only the flag, and any other type matches no branch.
					if (type.equals("1")) {
						try {
							sp_news = context.getSharedPreferences("new_news",
									Context.MODE_PRIVATE);
							Editor editor = sp_news.edit();
							editor.putBoolean("message", true);
							editor.putString("time", time);
							editor.putString("content", content);
							editor.commit();
							// The commit has already run, so if showing the view fails, the inner
							// catch logs it and the flag stays saved.
							MainActivity.iv_main_good.setVisibility(View.VISIBLE);
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else if (type.equals("2")) {
						sp_gl = context.getSharedPreferences("new_newgl",
								Context.MODE_PRIVATE);
						Editor edit_gl = sp_gl.edit();
						edit_gl.putBoolean("message", true);
						edit_gl.commit();
						// Types 2, 3 and 4 have no inner try, so a failure here reaches the outer
						// catch after the flag is committed.
						MainActivity.iv_main_raiders.setVisibility(View.VISIBLE);
					} else if (type.equals("4")) {
						sp_red = context.getSharedPreferences("new_newred",
								Context.MODE_PRIVATE);
						Editor edit_red = sp_red.edit();
						edit_red.putBoolean("message", true);
						edit_red.commit();
						MainActivity.iv_main_red.setVisibility(View.VISIBLE);
					} else if (type.equals("3")) {
						sp_zjq = context.getSharedPreferences("new_zjq",
								Context.MODE_PRIVATE);
						Editor edit_zjq = sp_zjq.edit();
						edit_zjq.putBoolean("message", true);
						edit_zjq.commit();
						MainActivity.iv_main_driving
								.setVisibility(View.VISIBLE);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		// 获取ClientID(CID)
		case 10002:
			// 等待可上传后，将当前用户和CID一起上传到服务器
			String cid = bundle.getString("clientid");
			// The upload must wait until SP_CID_IS_GET is stored as true elsewhere, so this thread
			// checks once a second. The loop ends only when that value turns true, and an
			// interrupted sleep simply leads to the next check.
			new Thread(new Runnable() {
				boolean flag = false;
					@Override
					public void run() {
						while(!flag){
							// false is passed as the default, so an unset key counts as not ready.
							if(!(boolean)SPUtils.get(SPConstant.SP_CID_IS_GET, false)){
								try {
									Thread.sleep(1000);
								} catch (InterruptedException e) {
								}
							}else{
								flag = true;
								// Runs on this background thread, so the POST is started from here
								// rather than from onReceive.
								getHttpData(cid);
								break;
							}
						}
					}
				}).start();
			break;
		}
	}
	/**
	 * Builds the form fields: userId from SP_USER_ID (empty string when unset) and cId as given,
	 * then posts them to GETUI_ID with getDate as the response handler.
	 */
	private void  getHttpData(String cid){
		Map<String, String> map = new HashMap<String, String>();
		map.put("userId", (String) SPUtils.get(SPConstant.SP_USER_ID, ""));
		map.put("cId", cid);
		 HttpUtils.httpPost(
				UrlConstant.GETUI_ID,
				map, getDate);
	}
	/**
	 * Each callback only defers to the base class, so the upload's success or failure triggers no
	 * further action here.
	 */
	public JsonHttpResponseHandler getDate = new JsonHttpResponseHandler() {
		@Override
		public void onStart() {
			super.onStart();
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				JSONObject response) {
			super.onSuccess(statusCode, headers, response);
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				String responseString, Throwable throwable) {
			super.onFailure(statusCode, headers, responseString, throwable);
		}
	};
}
