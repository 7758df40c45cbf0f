/*
 * Shows a one-column list of drive-ring posts that loads from the server in pages. Each request
 * sends the `id` of the last post held, or "0" for the first page, along with a page size. The
 * `id` field carries that cursor from one call to the next. `getData` runs from `onCreate`, from
 * scrolling to the end (only while `isLoad`), from pull-to-refresh and from the retry button; the
 * last two start again at "0", so the list is cleared before the new page is added. Tapping a post
 * opens a detail screen for a result, and the like and comment counts it returns are written back
 * into the tapped item.
 */
package cn.com.cybetec.yuejia.ui.activity.zijiaquan;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.cybetec.yuejia.R;
import cn.com.cybetec.yuejia.constant.CommonConstant;
import cn.com.cybetec.yuejia.entity.DriveRingEntity;
import cn.com.cybetec.yuejia.ui.activity.LoginActivity;
import cn.com.cybetec.yuejia.ui.activity.MyBaseActivity;
import cn.com.cybetec.yuejia.ui.activity.yuejia.RecycleViewScrollListener;
import cn.com.cybetec.yuejia.ui.adapter.DriveRingAdapter;
import cn.com.cybetec.yuejia.utils.HttpUtils;
import cn.com.cybetec.yuejia.utils.PermissionsManager;
import cn.com.cybetec.yuejia.utils.PermissionsResultAction;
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

public class DriveRingActivity extends MyBaseActivity implements
		View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
	private Context context;
	private RelativeLayout rlcampall, ll_back;
	private ImageView ivcampall;
	private TextView toptitle;
	private SwipeRefreshLayout srl_camp;
	private RecyclerView rlv_cp_list;
	private List<DriveRingEntity> myList = new ArrayList<DriveRingEntity>();
	private DriveRingAdapter mAdapter;
	private LinearLayout ll_progress_yes, ll_progress_no;
	/**
	 * Paging cursor: the id of the last entity in the most recent non-empty page, sent as the "id"
	 * parameter of the next load-more request. Refresh and retry pass "0" directly instead of
	 * resetting this field, and the field is overwritten when their page arrives.
	 */
	private String id = "0";
	/**
	 * Gates `onLoadMore`. It becomes false once a page shorter than the page size arrives, and
	 * true again after a full page.
	 */
	private boolean isLoad = true;
	private ImageView not_wifi;
	private TextView tv_wifi;
	private Button btn_wifi;
	private View not_data_wifi;
	private View ProgressBar;
	/**
	 * Kept as a field because the scroll listener built in `initEvents` needs the same layout
	 * manager to detect the end of the list.
	 */
	private GridLayoutManager mLayoutManager;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_goodnews);
		initViews();
		initEvents();
		// The first load uses the starting cursor "0", so a failure here shows the full-screen
		// error view rather than a toast.
		getData(id);
	}

	@Override
	protected void initViews() {
		context = this;
		rlcampall = (RelativeLayout) findViewById(R.id.rl_top_right);
		rlcampall.setVisibility(View.VISIBLE);
		ivcampall = (ImageView) findViewById(R.id.iv_top_right);
		ivcampall.setVisibility(View.VISIBLE);
		ivcampall.setImageResource(R.mipmap.published_drivering);
		ll_back = (RelativeLayout) findViewById(R.id.rl_top_left);
		toptitle = (TextView) findViewById(R.id.tv_top_title);
		toptitle.setText("自驾圈");
		srl_camp = (SwipeRefreshLayout) findViewById(R.id.srl_camp);
		srl_camp.setColorSchemeResources(R.color.C1, R.color.C1);
		srl_camp.setOnRefreshListener(this); // 设置下拉刷新监听器
		rlv_cp_list = (RecyclerView) findViewById(R.id.rlv_cp_list);
		// A grid with a span count of 1 lays items out as a plain vertical list.
		mLayoutManager = new GridLayoutManager(this, 1);
		rlv_cp_list.setLayoutManager(mLayoutManager);
		rlv_cp_list.setItemAnimator(new DefaultItemAnimator());
		// The footer has two rows, "loading more" and "no more". `getData` switches between them
		// after each page; the adapter only receives the view.
		View mFootView = LayoutInflater.from(this).inflate(
				R.layout.progressbar_item, null, false);
		ll_progress_yes = (LinearLayout) mFootView
				.findViewById(R.id.ll_progress_yes);
		ll_progress_no = (LinearLayout) mFootView
				.findViewById(R.id.ll_progress_no);
		int width = ScreenUtils.getScreenWidth(context);
		// `getData` and `onActivityResult` change `myList` and then notify this adapter, which was
		// given the same list reference.
		mAdapter = new DriveRingAdapter(this, myList, null, mFootView, width);
		rlv_cp_list.setAdapter(mAdapter);
		not_wifi = (ImageView) findViewById(R.id.not_wifi);
		tv_wifi = (TextView) findViewById(R.id.tv_wifi);
		btn_wifi = (Button) findViewById(R.id.btn_wifi);
		ProgressBar = findViewById(R.id.ProgressBar);
		not_data_wifi = findViewById(R.id.not_data_wifi);

	}

	@Override
	protected void initEvents() {
		ll_back.setOnClickListener(this);
		rlcampall.setOnClickListener(this);
		btn_wifi.setOnClickListener(this);

		rlv_cp_list.addOnScrollListener(new RecycleViewScrollListener(
				mLayoutManager) {
			@Override
			public void onLoadMore() {
				if (isLoad) {
					getData(id);
				}
			}
		});

		mAdapter.setOnItemClickListener(new DriveRingAdapter.OnRecyclerViewItemClickListener() {

			@Override
			public void onItemClick(View view, int position) {
				// The tapped position is kept so `onActivityResult` knows which item to update.
				// Request code 1 here must match the check there.
				posi = position;

				startActivityForResult(
						new Intent(DriveRingActivity.this,
								DriveringBaDetailActivity.class).putExtra(
								"entity", myList.get(position)),
						1);

			}

		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_top_left:
			finish();
			break;
		case R.id.rl_top_right:
			// 跳到发布页
			if ((boolean) SPUtils.get("sp_is_login", false)) {
				PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(this,
						new String[] {
								"android.permission.READ_EXTERNAL_STORAGE" },
						new PermissionsResultAction() {
							@Override
							public void onGranted() {
								startActivity(PublishedDriveringActivity.class);
							}

							@Override
							public void onDenied(String permission) {

							}
						});
			} else {
				startActivity(LoginActivity.class);
			}

			break;
		case R.id.btn_wifi:
			not_data_wifi.setVisibility(View.GONE);
			ProgressBar.setVisibility(View.VISIBLE);
			// Retry starts again from the first page, so a successful response replaces the list.
			getData("0");
			break;
		}
	}

	private int posi = 0;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		// Results with another request code, or with no data Intent, leave the list untouched.
		if (requestCode == 1 && data != null) {
			myList.get(posi).setZanNum(data.getStringExtra("zanNum"));
			myList.get(posi).setCommentNum(data.getStringExtra("commentNum"));
			mAdapter.notifyItemChanged(posi);
		}

	}

	@Override
	public void onRefresh() {
		// Passing "0" makes the success handler clear `myList` before adding the fresh page. The
		// spinner is stopped in `onFinish`.
		getData("0");

	}

	// 获取自驾圈列表
	private void getData(final String tid) {
		// With no connection no request is made. `netState` only changes the screen if nothing has
		// been loaded yet.
		if (!isConnectNet()) {
			netState();
		} else {
			Map<String, String> map = new HashMap<String, String>();
			map.put("id", tid);
			map.put("pageSize", CommonConstant.PAGE_SIZE);
			Log.i("Main1", "自驾圈列表" + map.toString());
			// The response handler touches views directly. `onFinish` follows success and both
			// failure callbacks, so the refresh spinner stops whatever the outcome.
			HttpUtils.httpPost("http://app.example/drive-travel/api/strategy/drivingRingList.json", map,
					new JsonHttpResponseHandler() {
						String error = "加载数据失败!";

						public void onStart() {
							super.onStart();

						};

						public void onFinish() {
							super.onFinish();
							srl_camp.setRefreshing(false);
						};

						@Override
						public void onSuccess(int statusCode,
								Header[] headers, JSONObject response) {
							super.onSuccess(statusCode, headers, response);

							Log.i("Main1", "自驾圈列表" + response);
							JSONArray jsonArray = HttpUtils.getJsonArray(
									context, response, error);
							if (jsonArray != null) {
								// Clearing here, only after a valid array has arrived, keeps the
								// old items on screen if a refresh fails.
								if (tid.equals("0")) {
									myList.clear();
								}
								ProgressBar.setVisibility(View.GONE);
								not_data_wifi.setVisibility(View.GONE);
								// This instance is created only to call the `getArray` parser; it
								// never enters the list.
								DriveRingEntity entity = new DriveRingEntity();
								List<DriveRingEntity> list = entity
										.getArray(jsonArray);
								if (list == null) {
									jiazaiState();
								} else {
									if (list.size() != 0) {
										// Example: a page whose last item has id "57" makes the
										// next `onLoadMore` send id "57". An empty page leaves the
										// cursor as it was.
										id = list.get(list.size() - 1).getId();
									}
									myList.addAll(list);
									// A page shorter than the requested pageSize of 20 is taken as
									// the last one. isLoad then stops onLoadMore from requesting
									// again, and the footer switches to its "no more" row.
									if (list.size() < Integer.parseInt(CommonConstant.PAGE_SIZE)) {
										// 数据源不足20条，则不显示加载更多条目
										ll_progress_yes
												.setVisibility(View.GONE);
										ll_progress_no
												.setVisibility(View.VISIBLE);
										isLoad = false;
									} else {
										isLoad = true;
										ll_progress_yes
												.setVisibility(View.VISIBLE);
										ll_progress_no.setVisibility(View.GONE);
									}
									{
										// A full notify is used because a refresh may replace
										// every item, not just append to the end.
										mAdapter.notifyDataSetChanged();
									}
								}
							} else {
								jiazaiState();
							}
						}

						// Called when the server replies with a body that is not JSON.
						public void onFailure(int statusCode, Header[] headers,
								String responseString, Throwable throwable) {
							super.onFailure(statusCode, headers,
									responseString, throwable);
							jiazaiState();
						}

						// Network errors and timeouts come here, with no response body.
						public void onFailure(int statusCode, Header[] headers,
								Throwable throwable, JSONObject errorResponse) {
							super.onFailure(statusCode, headers, throwable,
									errorResponse);
							jiazaiState();
						}
					});
		}
	}

	// 网络状态
	private void netState() {
		// The offline view is shown only while nothing has been loaded. Later paging attempts
		// without a connection change nothing on screen but stop a pull-to-refresh spinner.
		srl_camp.setRefreshing(false);
		// "0" here means no page has succeeded since start, so there is nothing on screen to keep.
		if (id.equals("0")) {
			not_data_wifi.setVisibility(View.VISIBLE);
			ProgressBar.setVisibility(View.GONE);
		}
	}

	/**
	 * Shared error display. Before any page has loaded, the error image and text replace the list
	 * area; once items are shown, they stay and a toast is shown instead. For example, a failed
	 * refresh after loading shows only the toast.
	 */
	private void jiazaiState() {
		if (id.equals("0")) {
			String tips = getResources().getString(R.string.jiazaishibai);
			ProgressBar.setVisibility(View.GONE);
			not_data_wifi.setVisibility(View.VISIBLE);
			not_wifi.setBackgroundResource(R.mipmap.jiazaishibai);
			tv_wifi.setText(tips);
		} else {
			toastShort("加载数据失败");
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			@NonNull String[] permissions, @NonNull int[] grantResults) {
		// Forwards the grant results so the pending `onGranted` or `onDenied` callback registered
		// by the publish button can run.
		PermissionsManager.getInstance().notifyPermissionsChange(permissions,
				grantResults);
	}

}
