/*
 * Shows a friend's profile. The friend id comes from the launching intent and is posted with the
 * logged-in user's id; the reply fills the avatar, text fields, level icons and two lists of the
 * friend's trips and guides. The same reply is saved to the local friend table and to RongIM's
 * user cache. Back, chat and retry stay disabled until a reply arrives, and a failure shows a
 * retry layout that calls getData again. The top-right button opens an action sheet whose choice,
 * routed through onClick(int) and the shared type field, toggles conversation notifications,
 * clears chat history or files a report.
 */
package cn.com.cybetec.yuejia.ui.activity.yuejia;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.com.cybetec.yuejia.R;
import cn.com.cybetec.yuejia.constant.UrlConstant;
import cn.com.cybetec.yuejia.db.FriendsInfoDB;
import cn.com.cybetec.yuejia.entity.MyInfo;
import cn.com.cybetec.yuejia.entity.SelfDrivingEntity;
import cn.com.cybetec.yuejia.rongyun.server.response.GetUserInfoByIdResponse;
import cn.com.cybetec.yuejia.rongyun.server.utils.OperationRong;
import cn.com.cybetec.yuejia.rongyun.server.widget.DialogWithYesOrNoUtils;
import cn.com.cybetec.yuejia.ui.activity.LoginActivity;
import cn.com.cybetec.yuejia.ui.activity.MyBaseActivity;
import cn.com.cybetec.yuejia.ui.activity.gonglie.StrategyDetailsActivity;
import cn.com.cybetec.yuejia.ui.activity.wo.WebActivity;
import cn.com.cybetec.yuejia.ui.adapter.HisPublicationAdapter;
import cn.com.cybetec.yuejia.utils.CommonUtils;
import cn.com.cybetec.yuejia.utils.HttpUtils;
import cn.com.cybetec.yuejia.utils.ImageUtils;
import cn.com.cybetec.yuejia.utils.SPUtils;
import cn.com.cybetec.yuejia.utils.TimeUtils;
import cn.com.cybetec.yuejia.widget.CircleImageView;
import cn.com.cybetec.yuejia.widget.MultiListView;
import cn.com.cybetec.yuejia.widget.photoview.ActionSheet;

import com.loopj.android.http.JsonHttpResponseHandler;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 页面描述：朋友的个人详情
 * 
 */
public class PersonalDetailsActivity extends MyBaseActivity implements View.OnClickListener,ActionSheet.OnActionSheetSelected, DialogInterface.OnCancelListener {
	private TextView toptitle;
	private RelativeLayout rlcancel,rl_top_right;
	private CircleImageView iv_avatar;
	private LinearLayout ll_person_detail_lv;
	private TextView tv_about, tv_age,tv_city,tv_sex,tv_type,tv_name;
	private ScrollView scroll_view;
	private Button btn_pd_chat;
	// 网络异常的布局
	private View not_data_wifi,ProgressBar;
	private ImageView not_wifi,iv_top_right;
	private TextView tv_wifi;
	private Button btn_wifi;
	/**
	 * Set to this activity in initViews; the adapters, the local database and the HTTP helpers
	 * receive it.
	 */
	private Context context;
	private MultiListView lv_pe_ta_activity, lv_pe_ta_publish;
	private HisPublicationAdapter mAdapter,addAdapter;
	private List<SelfDrivingEntity> activityList = new ArrayList<SelfDrivingEntity>();//自驾游数据List
	private List<SelfDrivingEntity> publishList = new ArrayList<SelfDrivingEntity>();//攻略数据List
	private GetUserInfoByIdResponse.ResultEntity userInfo;
	/**
	 * Read from the "userid" intent extra; the detail request, chat, notification toggle, history
	 * clearing and report all target this id, and a missing extra leaves it null.
	 */
	private String friendId;
	/**
	 * Nickname from the last parsed reply, used as the private-chat title and in the local friend
	 * record.
	 */
	private String name;
	/**
	 * Avatar URL from the last parsed reply; while it is null or empty, tapping the avatar does
	 * nothing.
	 */
	private String face;


	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_personaldetails);
		// initViews must run first because initEvents attaches listeners to the views it finds and
		// the callback of getData writes into them; setDisable(false) then blocks back, chat and
		// retry until the reply arrives.
		initViews();
		initEvents();
		setDisable(false);
		getData();
	}

	@Override
	protected void initViews() {
		context = this;
		friendId = getIntent().getStringExtra("userid");
		rlcancel = (RelativeLayout) findViewById(R.id.rl_top_left);

		rl_top_right = (RelativeLayout)findViewById(R.id.rl_top_right);
		iv_top_right = (ImageView)findViewById(R.id.iv_top_right);
		rl_top_right.setVisibility(View.VISIBLE);
		iv_top_right.setVisibility(View.VISIBLE);
		iv_top_right.setImageResource(R.mipmap.report);

		toptitle = (TextView) findViewById(R.id.tv_top_title);
		toptitle.setText(R.string.person_details);

		btn_pd_chat = (Button)findViewById(R.id.btn_pd_chat);
		lv_pe_ta_activity = (MultiListView)findViewById(R.id.lv_pe_ta_activity);
		lv_pe_ta_publish = (MultiListView)findViewById(R.id.lv_pe_ta_publish);
		// Both lists start empty and are filled later by callData, which then notifies these
		// adapters.
		mAdapter =new HisPublicationAdapter(context,activityList);
		addAdapter = new HisPublicationAdapter(context,publishList);
		lv_pe_ta_publish.setAdapter(addAdapter);
		lv_pe_ta_activity.setAdapter(mAdapter);

		//网络异常
		not_wifi = (ImageView)findViewById(R.id.not_wifi);
		tv_wifi = (TextView)findViewById(R.id.tv_wifi);
		btn_wifi = (Button)findViewById(R.id.btn_wifi);
		ProgressBar = findViewById(R.id.ProgressBar);
		not_data_wifi = findViewById(R.id.not_data_wifi);

		iv_avatar =(CircleImageView)  findViewById(R.id.iv_ed_owner_avatar);
		//昵称
		tv_name = (TextView) findViewById(R.id.tv_personal_detail_name);
		tv_city = (TextView) findViewById(R.id.tv_personal_detail_city);
		tv_sex = (TextView) findViewById(R.id.tv_personal_detail_sex);
		tv_age = (TextView) findViewById(R.id.tv_personal_detail_age);
		tv_type = (TextView) findViewById(R.id.tv_personal_detail_type);
		tv_about = (TextView) findViewById(R.id.tv_personal_detail_about);

		scroll_view = (ScrollView) findViewById(R.id.scroll_view);

		ll_person_detail_lv = (LinearLayout)findViewById(R.id.ll_person_detail_lv);

	}

	@Override
	protected void initEvents() {
		this.rlcancel.setOnClickListener(this);
		this.btn_pd_chat.setOnClickListener(this);
		this.btn_wifi.setOnClickListener(this);
		this.rl_top_right.setOnClickListener(this);
		this.ll_person_detail_lv.setOnClickListener(this);
		this.iv_avatar.setOnClickListener(this);
		//自驾游详情
		this.lv_pe_ta_activity.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i,
									long l) {
				// Row position i indexes activityList directly, so the list order must match the
				// adapter's rows.
				startActivity(new Intent(PersonalDetailsActivity.this, EventDetailsActivity.class)
						.putExtra("id", activityList.get(i).getId()));
			}
		});
		//攻略详情
		this.lv_pe_ta_publish.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i,
									long l) {
				// Same as the trip list, but the guide id travels under the "gonglieid" extra.
				startActivity(new Intent(PersonalDetailsActivity.this, StrategyDetailsActivity.class)
						.putExtra("gonglieid", publishList.get(i).getId()));
			}
		});
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.rl_top_left:
				finish();
				break;
			case R.id.btn_pd_chat:
				// The login flag is stored under "sp_is_login" and defaults to false; a guest is
				// sent to the login screen instead of chat.
				boolean login = (Boolean) SPUtils.get("sp_is_login",false);
				if (login) {
					RongIM.getInstance().startPrivateChat(this, friendId, name);//跳转到私聊界面
				}else{
					startActivity(LoginActivity.class);
				}
				break;
			case R.id.btn_wifi:
				// Retry hides the failure layout and shows the progress view before requesting
				// again.
				not_data_wifi.setVisibility(View.GONE);
				ProgressBar.setVisibility(View.VISIBLE);
				getData();
				break;

			case R.id.rl_top_right:
				boolean islogin = (Boolean) SPUtils.get("sp_is_login",false);
				if(islogin){
					// The current notification status decides the sheet: DO_NOT_DISTURB sets type
					// 3, anything else sets type 1, and the sheet's choice arrives in
					// onClick(int). On error nothing opens.
					RongIM.getInstance().getConversationNotificationStatus(Conversation.ConversationType.PRIVATE, friendId, new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {
						@Override
						public void onSuccess(Conversation.ConversationNotificationStatus conversationNotificationStatus) {
							if(conversationNotificationStatus == Conversation.ConversationNotificationStatus.DO_NOT_DISTURB){
								type = 3;
								ActionSheet.showSheet(PersonalDetailsActivity.this, PersonalDetailsActivity.this, PersonalDetailsActivity.this, 3);
							}else{
								type = 1;
								ActionSheet.showSheet(PersonalDetailsActivity.this, PersonalDetailsActivity.this, PersonalDetailsActivity.this, 1);
							}
						}
						@Override
						public void onError(RongIMClient.ErrorCode errorCode) {
						}
					});
				}else{
					startActivity(LoginActivity.class);
				}
				break;

			case R.id.iv_ed_owner_avatar:
				// The single avatar URL is wrapped in a one-element array and the browser opens at
				// index 0.
				if (!TextUtils.isEmpty(face)){
					String[] imagesData = new String[] {face };
					ImageUtils.imageBrower(context, 0, imagesData);
				}
				break;

			case R.id.ll_person_detail_lv:
				// Tapping the level row opens the experience-points page in a web view.
				Intent intent = new Intent(PersonalDetailsActivity.this, WebActivity.class);
				intent.putExtra("title","经验值");
				intent.putExtra("url", UrlConstant.EXPERIENCESDATA);
				startActivity(intent);
				break;
			default:
				break;
		}
	}

	/**
	 * *****************************************数据处理*
	 *****************************************************************************************
	 */

	/**
	 * 获取数据
	 */
	protected void getData() {
		// Without connectivity only the network-error layout appears. Otherwise the friend id and
		// the stored user id (empty string if none) are posted, and the reply goes to callData.
		if (!isConnectNet()) {
			netState();
		} else {
			Map<String, String> map = new HashMap<String, String>();
			map.put("friendId", friendId);
			map.put("userId", (String) SPUtils.get("sp_user_id",""));
			HttpUtils.httpPost("http://travel.example/drive-travel/api/user/FriendDetail.json", map, callData);
		}
	}

	/**
	 * 请求数据
	 */
	public JsonHttpResponseHandler callData = new JsonHttpResponseHandler() {
		private String error = "加载失败！";

		@Override
		public void onStart() {
			super.onStart();
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
							  JSONObject response) {
			super.onSuccess(statusCode, headers, response);
			// A null result means the reply was rejected, which leads to the failure layout.
			JSONObject result = HttpUtils.getJsonObject(context, response,error);
			if (result != null) {
				// Progress is hidden and the buttons enabled before parsing; if parsing then
				// yields null, jiazaiState shows the failure layout on top.
				jiazaiSuccess();
				MyInfo myInfo =new MyInfo();
				myInfo = myInfo.getMyObject(result);
				if (myInfo == null) {
					jiazaiState();
				} else {
					//昵称
					name = myInfo.getName();
					// Upsert of the friend's name and avatar: a cursor with rows means update,
					// zero rows means insert, and a null cursor writes nothing. The database is
					// closed either way.
					FriendsInfoDB friendsInfoDB = new FriendsInfoDB(context);
					friendsInfoDB.open();
					Cursor cursor = friendsInfoDB.friendInfo(friendId);
					if(cursor != null){
						int count = cursor.getCount();
						if(count != 0){
							friendsInfoDB.updateFriend(friendId,name,myInfo.getFace());
						}else{
							friendsInfoDB.insertFriend(friendId,name,myInfo.getFace());
						}
						cursor.close();
					}
					friendsInfoDB.close();
					// Refreshing RongIM's cache makes chat screens show the name and avatar just
					// loaded.
					RongIM.getInstance().refreshUserInfoCache(new UserInfo(friendId,name, Uri.parse(myInfo.getFace())));
					tv_about.setText(myInfo.getSignature());
					//年龄
					if (TextUtils.isEmpty(myInfo.getAge())){
						tv_age.setVisibility(View.GONE);
					}else {
						String birth = myInfo.getAge();
						// The age field holds a birthdate that is turned into years; "" + age is
						// needed because setText(int) would treat the number as a resource id.
						int age = TimeUtils.getCurrentAgeByBirthdate(birth);
						tv_age.setText(""+age);
					}
					//城市
					tv_city.setText(myInfo.getCity());
					//用户名
					tv_name.setText(name);
					//车主类型
					if (TextUtils.isEmpty(myInfo.getType())){
						// Empty owner type or empty birthdate hides its view instead of showing a
						// blank label.
						tv_type.setVisibility(View.GONE);
					}else {
						tv_type.setText(myInfo.getType());
					}
					////性别
					tv_sex.setText(myInfo.getSex());
					//等级
					String level = CommonUtils.getLevel(myInfo.getScore());

					// The level string is comma-separated counts of icons: field 0 counts lv4, 1
					// lv3, 2 lv2, 3 lv1, and any further fields are ignored. A field that is not
					// an integer makes Integer.parseInt throw NumberFormatException.
					String[] levels = level.split(",");

					// Example: "2,1,0,3" appends two lv4 icons, one lv3, no lv2 and three lv1, in
					// that order, each padded 5 px left and right.
					for (int y = 0; y < levels.length; y++) {
						switch (y) {
							case 0://lv4
								int lv4 = Integer.parseInt(levels[y]);
								for (int i = 0; i < lv4; i++) {
									ImageView img = new ImageView(context);
									img.setPadding(5, 0, 5,0);
									img.setImageResource(R.mipmap.person_lv4);
									ll_person_detail_lv.addView(img);
								}
								break;
							case 1://lv3
								int lv3 = Integer.parseInt(levels[y]);
								for (int i = 0; i < lv3; i++) {
									ImageView img = new ImageView(context);
									img.setPadding(5, 0, 5,0);
									img.setImageResource(R.mipmap.person_lv3);
									ll_person_detail_lv.addView(img);
								}
								break;
							case 2://lv2
								int lv2 = Integer.parseInt(levels[y]);
								for (int i = 0; i < lv2; i++) {
									ImageView img = new ImageView(context);
									img.setPadding(5, 0, 5,0);
									img.setImageResource(R.mipmap.person_lv2);
									ll_person_detail_lv.addView(img);
								}
								break;
							case 3://lv1
								int lv1 = Integer.parseInt(levels[y]);
								for (int i = 0; i < lv1; i++) {
									ImageView img = new ImageView(context);
									img.setPadding(5, 0, 5,0);
									img.setImageResource(R.mipmap.person_lv1);
									ll_person_detail_lv.addView(img);
								}
								break;
							default:
								break;
						}
					}
					//头像
					face = myInfo.getFace();
					imageLoad.displayImage(face, iv_avatar, ImageUtils.imageFace());
					//自驾游
					activityList.addAll(myInfo.getActivityList());
					//攻略
					publishList.addAll(myInfo.getStrList());
					mAdapter.notifyDataSetChanged();
					addAdapter.notifyDataSetChanged();
					scroll_view.smoothScrollTo(0, 20);
				}
			} else {
				jiazaiState();
			}
		}
		@Override
		public void onFailure(int statusCode, Header[] headers,
							  String responseString, Throwable throwable) {
			super.onFailure(statusCode, headers, responseString, throwable);
			// Either failure variant ends in the same failure layout.
			jiazaiState();
		}
		@Override
		public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
			super.onFailure(statusCode, headers, throwable, errorResponse);
			jiazaiState();
		}
	};

	/**
	 * 网络异常
	 */
	private void netState() {
		// Unlike jiazaiState this keeps the layout's own icon and text, and like it leaves the
		// chat button disabled.
		not_data_wifi.setVisibility(View.VISIBLE);
		ProgressBar.setVisibility(View.GONE);
		rlcancel.setEnabled(true);
		btn_wifi.setEnabled(true);
	}

	/**
	 * 加载状态
	 */
	private void jiazaiState() {
		// Swaps the error layout's icon and text to the load-failure versions, then re-enables
		// back and retry so the user can leave or try again.
		String string =getResources().getString(R.string.jiazaishibai);
		ProgressBar.setVisibility(View.GONE);
		not_data_wifi.setVisibility(View.VISIBLE);
		not_wifi.setBackgroundResource(R.mipmap.jiazaishibai);
		tv_wifi.setText(string);
		rlcancel.setEnabled(true);
		btn_wifi.setEnabled(true);
	}

	/**
	 * 加载成功
	 */
	private void jiazaiSuccess() {
		// The only place that enables the chat button.
		not_data_wifi.setVisibility(View.GONE);
		ProgressBar.setVisibility(View.GONE);
		setDisable(true);
	}


	/**
	 * 加载数据时不可点击任何控件
	 * @param sign
	 */
	private void setDisable(boolean sign){
		// One flag for all three buttons: false while a request is pending, true once a reply has
		// been accepted.
		rlcancel.setEnabled(sign);
		btn_pd_chat.setEnabled(sign);
		btn_wifi.setEnabled(sign);
	}

	/**
	 * 更多
	 *
	 *
	 * @param whichButton
	 *            ： 点击的按钮的索引值
	 */
	private int type = 1;
	@Override
	public void onClick(int whichButton) {
		// Sheet choice 1 passes false to setConverstionNotif when type is 3 and true when type is
		// 1; choice 2 asks for confirmation before clearing history; choice 3 opens the report
		// list.
		switch (whichButton) {
			case 1:
				//设置会话命令
				if(type==3) {
					if (friendId != null)
						OperationRong.setConverstionNotif(this, Conversation.ConversationType.PRIVATE, friendId, false);
				}else if(type==1){
					if (friendId != null)
						OperationRong.setConverstionNotif(this, Conversation.ConversationType.PRIVATE, friendId, true);
				}
				break;
			case 2:
				//清除聊天记录
				DialogWithYesOrNoUtils.getInstance().showDialog(this, getString(R.string.clean_history), new DialogWithYesOrNoUtils.DialogCallBack() {
					@Override
					public void exectEvent() {
						// Both RongIM and friendId are checked before clearing; the result is
						// reported by a short toast either way.
						if (RongIM.getInstance() != null && friendId != null) {
							RongIM.getInstance().clearMessages(Conversation.ConversationType.PRIVATE, friendId, new RongIMClient.ResultCallback<Boolean>() {
								@Override
								public void onSuccess(Boolean aBoolean) {
									toastShort(getString(R.string.clear_success));
								}

								@Override
								public void onError(RongIMClient.ErrorCode errorCode) {
									toastShort(getString(R.string.clear_failure));
								}
							});

						}
					}

					// The callback interface also declares these two methods; this confirm-only
					// dialog leaves them empty.
					@Override
					public void exectEditEvent(String editText) {

					}

					@Override
					public void updatePassword(String oldPassword, String newPassword) {

					}

				});
				break;
			case 3:
				showListDialog();
				break;
			default:
				break;
		}
	}

	/**
	 * Lists three fixed report reasons; setCancelable(false) means only picking a reason or
	 * pressing cancel closes it.
	 */
	public void showListDialog() {
		AlertDialog.Builder dialog =
				new AlertDialog.Builder(this,AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
		dialog.setTitle("举报类型:");
		// 指定下拉列表的显示数据
		final String[] items = new String[]{"色情信息", "广告等垃圾信息", "不友善、违规或敏感政治内容"};
		// 设置一个下拉的列表选择项
		dialog.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The chosen item's own text is sent as the report content.
				report(items[which]);
				dialog.dismiss();
			}
		});
		dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		dialog.setCancelable(false);
		dialog.show();
	}

	@Override
	public void onCancel(DialogInterface dialog) {

	}

	/**
	 * Offline, the network-error layout is shown and nothing is sent; otherwise the current user,
	 * the friend id and the chosen reason are posted, and the reply goes to reportData.
	 */
	private void report(String content){
		if (!isConnectNet()) {
			netState();
		} else {
			Map<String, String> map = new HashMap<String, String>();
			map.put("userId",(String) SPUtils.get("sp_user_id",""));
			map.put("targetId",friendId);
			map.put("type","0");
			map.put("content",content);
			HttpUtils.httpPost("http://travel.example/drive-travel/api/system/addSystemHandle.json", map, reportData);
		}
	}

	public JsonHttpResponseHandler reportData = new JsonHttpResponseHandler() {
		private String error = "举报失败";

		@Override
		public void onStart() {
			super.onStart();
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
			super.onSuccess(statusCode, headers, response);
			// A non-empty string from HttpUtils.getStrings counts as success; an empty or null one
			// shows the failure text.
			String result = HttpUtils.getStrings(context,response,error);
			if (!TextUtils.isEmpty(result)) {
				toastShort("举报成功");
			} else {
				toastShort(error);
			}
		}
		@Override
		public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
			super.onFailure(statusCode, headers, responseString, throwable);
			// The transport failure shows the server's response text as the toast.
			toastShort(responseString);
		}
	};

}
