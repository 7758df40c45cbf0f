/*
 * Shows the signed-in user's own posts in a paged, single-column list with pull-to-refresh,
 * loading of the next page on scroll, and a selection mode for deleting several posts at once.
 * getData sends the last loaded id, the user id and the page size. An id of "0" requests the first
 * page, which clears the list and the date map once the response succeeds. Each item's time is cut
 * to its date part, and the item is flagged "1" if it is the first of its day across all loaded
 * pages, "0" otherwise. Selection state lives in the map returned by the adapter's static
 * getIsSelected, keyed by list position; select-all, delete and the post-delete cleanup all read
 * and write it.
 */
package cn.com.cybetec.yuejia.ui.activity.zijiaquan;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.cybetec.yuejia.R;
import cn.com.cybetec.yuejia.constant.CommonConstant;
import cn.com.cybetec.yuejia.entity.DriveRingEntity;
import cn.com.cybetec.yuejia.ui.activity.MyBaseActivity;
import cn.com.cybetec.yuejia.ui.activity.gonglie.StrategyDetailsActivity;
import cn.com.cybetec.yuejia.ui.activity.yuejia.RecycleViewScrollListener;
import cn.com.cybetec.yuejia.ui.adapter.MyDriveRingAdapter;
import cn.com.cybetec.yuejia.utils.HttpUtils;
import cn.com.cybetec.yuejia.utils.SPUtils;
import cn.com.cybetec.yuejia.utils.ScreenUtils;

import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class MyDriveRingActivity extends MyBaseActivity implements
		View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
	/**
	 * 返回
	 */
	private RelativeLayout ll_back;
	/**
	 * 顶部标题
	 */
	private TextView toptitle;
	/**
	 * 右边
	 */
	private RelativeLayout rl_top_right;
	/**
	 * 右边
	 */
	private TextView tv_top_right;
	private SwipeRefreshLayout srl_camp;
	private RecyclerView rlv_cp_list;
	private MyDriveRingAdapter mAdapter;
	/**
	 * The same list instance is handed to every adapter, so changing it in place and then calling
	 * notifyDataSetChanged is what refreshes the display.
	 */
	private List<DriveRingEntity> myList = new ArrayList<DriveRingEntity>();
	private LinearLayout ll_progress_yes, ll_progress_no;
	private View mFootView;
	private RelativeLayout rlcampall;
	private ImageView ivcampall;
	private RelativeLayout rl_my_drivering_bottom;
	private Button btn_my_drivering_all, btn_my_drivering_delete,btn_wifi;
	private GridLayoutManager mLayoutManager;
	private View ProgressBar,not_data_wifi;
	private TextView tv_wifi;
	private ImageView not_wifi;

	private Context context;
	/**
	 * 用来临时存放最后一条数据的id,用于分页加载
	 */
	private String id = "0";
	/**
	 * 是否允许加载下一页 true 可以 false 不可以
	 */
	private boolean isLoad = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_drivering);
		initViews();
		initEvents();
		// id is still "0" here, so the first request fetches page one.
		getData(id);
	}

	@Override
	protected void initViews() {
		context = this;
		ll_back = (RelativeLayout) findViewById(R.id.rl_top_left);
		toptitle = (TextView) findViewById(R.id.tv_top_title);
		toptitle.setText("我的发帖");
		rl_top_right = (RelativeLayout) findViewById(R.id.rl_top_right);
		rl_top_right.setVisibility(View.VISIBLE);
		tv_top_right = (TextView) findViewById(R.id.tv_top_right);
		tv_top_right.setVisibility(View.VISIBLE);
		tv_top_right.setText("删除");
		srl_camp = (SwipeRefreshLayout) findViewById(R.id.srl_camp);
		srl_camp.setColorSchemeResources(R.color.C1,
				R.color.C1);
		srl_camp.setOnRefreshListener(this);
		rlv_cp_list = (RecyclerView) findViewById(R.id.rlv_cp_list);
		mLayoutManager = new GridLayoutManager(this, 1);
		rlv_cp_list.setLayoutManager(mLayoutManager);
		rlv_cp_list.setItemAnimator(new DefaultItemAnimator());
		mFootView = LayoutInflater.from(this).inflate(
				R.layout.progressbar_item, null, false);
		ll_progress_yes = (LinearLayout) mFootView
				.findViewById(R.id.ll_progress_yes);
		ll_progress_no = (LinearLayout) mFootView
				.findViewById(R.id.ll_progress_no);
		// Must be computed before the adapter is built, because the adapter receives it in its
		// constructor.
		screenWidth = ScreenUtils.getScreenWidth(context);
		// isShow is still false at this point, so the list starts in normal mode without selection
		// controls.
		mAdapter = new MyDriveRingAdapter(MyDriveRingActivity.this, isShow,
				myList, null, mFootView, screenWidth);
		rlv_cp_list.setAdapter(mAdapter);
		rl_my_drivering_bottom = (RelativeLayout) findViewById(R.id.rl_my_drivering_bottom);
		btn_my_drivering_all = (Button) findViewById(R.id.btn_my_drivering_all);
		btn_my_drivering_delete = (Button) findViewById(R.id.btn_my_drivering_delete);
		
		
		not_wifi = (ImageView) findViewById(R.id.not_wifi);
		tv_wifi = (TextView) findViewById(R.id.tv_wifi);
		btn_wifi =(Button) findViewById(R.id.btn_wifi);
		ProgressBar = findViewById(R.id.ProgressBar);
		not_data_wifi = findViewById(R.id.not_data_wifi);
	}

	/**
	 * 是否显示 true 显示 false 不显示
	 */
	private boolean isShow = false;
	private int screenWidth;
	/**
	 * Used as a set of dates already seen. It persists across pages so that a day continuing from
	 * the previous page is not flagged again, and it is cleared only when the first page reloads.
	 */
	private Map<String, String> mapData = new HashMap<String, String>();

	@Override
	protected void initEvents() {
		ll_back.setOnClickListener(this);
		rl_top_right.setOnClickListener(this);
		btn_wifi.setOnClickListener(this);
		btn_my_drivering_all.setOnClickListener(this);
		btn_my_drivering_delete.setOnClickListener(this);
		rlv_cp_list.addOnScrollListener(new RecycleViewScrollListener(
				mLayoutManager) {
			@Override
			public void onLoadMore() {
				if (isLoad) {
					getData(id);
				}
			}
		});
		mAdapter.setOnItemClickListener(new MyDriveRingAdapter.OnRecyclerViewItemClickListener() {

			@Override
			public void onItemClick(View view, int position) {
				// Items of type "1" open the strategy details screen by id; any other type passes
				// the whole entity to the post detail screen.
				String type = myList.get(position).getType();

				if (type.equals("1")) {
					Intent intent = new Intent(context,
							StrategyDetailsActivity.class);
					intent.putExtra("gonglieid", myList.get(position).getId());
					startActivity(intent);
				} else {
					startActivity(new Intent(MyDriveRingActivity.this,
							DriveringBaDetailActivity.class).putExtra(
							"entity", myList.get(position)));
				}
			}

		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_my_drivering_all:// 全选
			// The current mode is read from the button label. Positions 0 to size-1 are all set to
			// the same value, and the label flips.
			if (btn_my_drivering_all.getText().toString().trim().equals("全选")) {
				for (int i = 0; i < myList.size(); i++) {
					MyDriveRingAdapter.getIsSelected().put(i, true);
				}
				btn_my_drivering_all.setText("取消全选");
			} else {
				for (int i = 0; i < myList.size(); i++) {
					MyDriveRingAdapter.getIsSelected().put(i, false);
				}
				btn_my_drivering_all.setText("全选");
			}
			mAdapter.notifyDataSetChanged();
			break;
		case R.id.btn_my_drivering_delete:// 删除
			// Builds a comma-separated id string from selected positions; j only records whether
			// the first id has been written. For example, positions 0 and 2 selected with ids "5"
			// and "9" give "5,9". Null entries count as unselected.
			String deldeteId = "";
			int j = 0;
			for (int i = 0; i < myList.size(); i++) {
				if (MyDriveRingAdapter.getIsSelected().get(i) != null) {
					if (MyDriveRingAdapter.getIsSelected().get(i)) {
						if (j == 0) {
							deldeteId = myList.get(i).getId();
							j++;
						} else {
							deldeteId = deldeteId + ","
									+ myList.get(i).getId();

						}
					}
				}
			}
			if (TextUtils.isEmpty(deldeteId)) {
				toastShort("您的选择不能为空!");
			} else {
				delete(deldeteId);
			}

			break;
		case R.id.rl_top_left:// 返回
			finish();
			break;
		case R.id.rl_top_right:// 切换删除/取消状态
			if (tv_top_right.getText().toString().trim().equals("取消")) {
				tv_top_right.setText("删除");
				isShow = false;
				rl_my_drivering_bottom.setVisibility(View.GONE);
			} else {
				tv_top_right.setText("取消");
				isShow = true;
				rl_my_drivering_bottom.setVisibility(View.VISIBLE);
			}
			// A fresh adapter is needed to apply the new isShow value. The click listener is set
			// again because the new instance has none.
			mAdapter = new MyDriveRingAdapter(MyDriveRingActivity.this, isShow,
					myList, null, mFootView, screenWidth);
			rlv_cp_list.setAdapter(mAdapter);
			mAdapter.setOnItemClickListener(new MyDriveRingAdapter.OnRecyclerViewItemClickListener() {

				@Override
				public void onItemClick(View view, int position) {
					String type = myList.get(position).getType();
					if (type.equals("1")) {
						Intent intent = new Intent(context,
								StrategyDetailsActivity.class);
						intent.putExtra("gonglieid", myList.get(position)
								.getId());
						startActivity(intent);
					} else {
						startActivity(new Intent(MyDriveRingActivity.this,
								DriveringBaDetailActivity.class).putExtra(
								"entity", myList.get(position)));
					}
				}

			});
			break;
		case R.id.btn_wifi:
			not_data_wifi.setVisibility(View.GONE);
			ProgressBar.setVisibility(View.VISIBLE);
			// Retry from the no-network view reloads the first page.
			getData("0");
			break;

		default:
			break;
		}
	}

	@Override
	public void onRefresh() {
		// Reloads the first page; old items are cleared only after a successful response.
		getData("0");
	}

	/**
	 * 获取列表数据
	 * 
	 */
	private void getData(final String tid) {
		// With no connection, no request is sent; netState only stops the spinner and may show the
		// no-network view.
		if (!isConnectNet()) {
			netState();
		} else {// 有网
				// 1.封装参数,即要传给后台的数据
			Map<String, String> map = new HashMap<String, String>();
			map.put("id", tid);
			// The user id comes from shared preferences, with an empty string when it is missing.
			map.put("userId", (String) SPUtils.get("sp_user_id", ""));
			map.put("pageSize", CommonConstant.PAGE_SIZE);
			Log.i("Main1", "我的自驾圈列表" + map.toString());
			// 2.访问网络

			HttpUtils.httpPost("http://app.example/drive-travel/api/strategy/myselfStrategyList.json", map,
					new JsonHttpResponseHandler() {

						String error = "加载数据失败!";

						public void onStart() {
							super.onStart();
						};

						public void onSuccess(int statusCode, Header[] headers,
								JSONObject response) {
							super.onSuccess(statusCode, headers, response);// 成功

							Log.i("Main1", "我的自驾圈列表" + response);
							JSONArray jsonArray = HttpUtils.getJsonArray(
									MyDriveRingActivity.this, response, error);
							if (jsonArray != null) {
								// Clearing waits for a successful response, so a failed refresh
								// keeps the items already shown.
								if (tid.equals("0")) {
									mapData.clear();
									myList.clear();
								}
								ProgressBar.setVisibility(View.GONE);
								not_data_wifi.setVisibility(View.GONE);
								DriveRingEntity entity = new DriveRingEntity();
								List<DriveRingEntity> list = entity
										.getArray(jsonArray);
								if (list == null) {
									jiazaiState();
								} else {
									for (int i = 0; i < list.size(); i++) {
										// Keeps only the text before the first space, so items
										// compare by day.
										String dayTime = list.get(i).getTime()
												.split(" ")[0];

										list.get(i).setTime(dayTime);

										// For example, three items sharing one date get states
										// "1", "0", "0".
										if (mapData.containsKey(dayTime)) {
											list.get(i).setState("0");
										} else {
											mapData.put(dayTime, dayTime);
											list.get(i).setState("1");

										}
									}
									if (list.size() != 0) {
										// The last item's id becomes the cursor for the next page
										// request.
										id = list.get(list.size() - 1).getId();
									}
									// 3.1显示数据
									myList.addAll(list);
									// A short page is taken as the last one. If the page size were
									// 10, a page of 7 items shows the "no more" footer and sets
									// isLoad to false; a full page keeps the loading footer
									// visible.
									if (list.size() < Integer
											.parseInt(CommonConstant.PAGE_SIZE)) {// 该页数据小于每页加载数据,向下加载之后不显示向下刷新按钮,置为否
										ll_progress_yes
												.setVisibility(View.GONE);
										ll_progress_no
												.setVisibility(View.VISIBLE);
										isLoad = false;
									} else {
										isLoad = true;
										ll_progress_yes
												.setVisibility(View.VISIBLE);
										ll_progress_no
												.setVisibility(View.GONE);
									}
									mAdapter.notifyDataSetChanged(); // 告诉适配器更新数据
								}
							} else {
								jiazaiState();
							}
						}

						public void onFinish() {
							super.onFinish();// 完成

							// Runs after both success and failure, so the refresh spinner always
							// stops.
							srl_camp.setRefreshing(false);
						}

						public void onFailure(int statusCode,
								Header[] headers, String responseString,
								Throwable throwable) {
							super.onFailure(statusCode, headers,
									responseString, throwable);

							jiazaiState();
						}

						// 网络错误、超时时走这里，没有响应体
						public void onFailure(int statusCode, Header[] headers,
								Throwable throwable, JSONObject errorResponse) {
							super.onFailure(statusCode, headers, throwable,
									errorResponse);
							jiazaiState();
						}
					});
		}
	}

	/**
	 * 网络状态 id为0时显示无网络页面
	 */
	private void netState() {
		srl_camp.setRefreshing(false);
		// Once data has been loaded, going offline leaves the list in place and only stops the
		// spinner.
		if (id.equals("0")) {
			not_data_wifi.setVisibility(View.VISIBLE);
			ProgressBar.setVisibility(View.GONE);
		}
	}

	/**
	 * 加载状态 id为0时显示加载失败页面 非0显示Toast
	 * 
	 */
	private void jiazaiState() {
		// On the first page, the failure reuses the no-network view with a load-failure image and
		// text; later pages show only a toast.
		if (id.equals("0")) {// 显示加载失败
			String tips = getResources().getString(R.string.jiazaishibai);
			ProgressBar.setVisibility(View.GONE);
			not_data_wifi.setVisibility(View.VISIBLE);
			not_wifi.setBackgroundResource(R.mipmap.jiazaishibai);
			tv_wifi.setText(tips);
		} else {
			toastShort("加载数据失败");
		}

	}
	/**
	 * Sends nothing and shows nothing when offline.
	 */
	private void delete(String ids) {
		if (isConnectNet()) {// 有网
			Map<String, String> map = new HashMap<String, String>();
			
			map.put("id", ids);
			map.put("userId", (String) SPUtils.get("sp_user_id", ""));
			HttpUtils.httpPost("http://app.example/drive-travel/api/strategy/deleteStrategy.json", map,
					new JsonHttpResponseHandler() {

						public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
							super.onSuccess(statusCode, headers, response);// 成功
							String result = HttpUtils.getStrings(MyDriveRingActivity.this, response, "删除失败");
							// A non-empty result string counts as success.
							if(!TextUtils.isEmpty(result)){
								toastShort("删除成功");
								// i indexes the shrinking list while j keeps the original position
								// used as the selection key. After a removal, i steps back so the
								// item that shifted into that slot is checked against j+1. For
								// example, with A, B, C and selection {0:true, 1:false, 2:true}, A
								// is removed, B is kept and C is removed. Every key visited is
								// reset to false.
								int j = 0;
								for (int i = 0; i < myList.size(); i++) {
									if (mAdapter.getIsSelected().get(j) != null) {
										if (mAdapter.getIsSelected().get(j)) {
											myList.remove(i);
											i = i - 1;
										}
									}
									mAdapter.getIsSelected().put(j, false);
									j = j + 1;
								}
								mAdapter.notifyDataSetChanged();
							}else {
								Toast.makeText(MyDriveRingActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
							}
						}
						public void onFinish() {
							super.onFinish();// 完成
							// Stops any refresh spinner left running when the delete request ends.
							srl_camp.setRefreshing(false);
						}

						public void onFailure(int statusCode,
								Header[] headers, String responseString,
								Throwable throwable) {
							super.onFailure(statusCode, headers,
									responseString, throwable);
							// Shows the raw response text of the failed request as the toast
							// message.
							toastShort(responseString);
						}
					});
		}
		
	}

}
