/*
 * Searches coupons by keyword and shows them in a paged, single-column list. Tapping the search
 * text or pressing Enter trims the keyword into title, hides the keyboard and calls getData("0")
 * for the first page. Scrolling to the end calls getData(id) with the last loaded item's id while
 * isLoad is true. getData posts the cursor, page size and keyword, parses the reply into
 * MyRedEntity items, replaces or extends myList and sets isLoad and the footer rows by whether a
 * full page came back. Tapping an item opens CampRedActivity with that item's id.
 */
package cn.com.cybetec.yuejia.ui.activity.yingdi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.cybetec.yuejia.R;
import cn.com.cybetec.yuejia.constant.CommonConstant;
import cn.com.cybetec.yuejia.entity.MyRedEntity;
import cn.com.cybetec.yuejia.ui.activity.MyBaseActivity;
import cn.com.cybetec.yuejia.ui.activity.yuejia.RecycleViewScrollListener;
import cn.com.cybetec.yuejia.ui.adapter.RedQueryAdapter;
import cn.com.cybetec.yuejia.utils.HttpUtils;
import cn.com.cybetec.yuejia.widget.MyEditText;

import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/** 红包搜索 **/
public class RedQueryActivity extends MyBaseActivity implements
		View.OnClickListener {
	private Context context;
	private RelativeLayout rl_top_left;

	private TextView tv_yuejia_sou;
	private MyEditText et_yuejia_sou;

	private RecyclerView rcv_content;
	private GridLayoutManager mLayoutManager;
	private RedQueryAdapter mAdapter;

	private LinearLayout ll_progress_yes;
	private LinearLayout ll_progress_no;

	/**
	 * Handed to RedQueryAdapter; getData changes it and then calls notifyDataSetChanged.
	 */
	private List<MyRedEntity> myList = new ArrayList<MyRedEntity>();
	/**
	 * Load-more gate; set false once a page shorter than PAGE_SIZE arrives.
	 */
	private boolean isLoad = true;
	/**
	 * Paging cursor: "0" asks for the first page, later values are the id of the last item
	 * received.
	 */
	private String id = "0";
	/**
	 * Kept so load-more requests reuse the keyword of the last search, not whatever is typed now.
	 */
	private String title;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_yuejia_sou);

		initViews();
		initEvents();
	}

	@Override
	protected void initViews() {
		context = RedQueryActivity.this;

		rcv_content = (RecyclerView) findViewById(R.id.rcv_content);
		// One span makes the grid behave as a plain vertical list.
		mLayoutManager = new GridLayoutManager(this, 1);
		rcv_content.setLayoutManager(mLayoutManager);
		rcv_content.setItemAnimator(new DefaultItemAnimator());
		rl_top_left = (RelativeLayout) findViewById(R.id.rl_top_left);

		// Footer is inflated without a parent and passed to the adapter; the two progress rows
		// below are looked up inside it.
		View mFootView = LayoutInflater.from(this).inflate(
				R.layout.progressbar_item, null, false);
		mAdapter = new RedQueryAdapter(RedQueryActivity.this, myList, null,
				mFootView);
		rcv_content.setAdapter(mAdapter);
		tv_yuejia_sou = (TextView) findViewById(R.id.tv_yuejia_sou);
		et_yuejia_sou = (MyEditText) findViewById(R.id.et_yuejia_sou);
		ll_progress_yes = (LinearLayout) mFootView
				.findViewById(R.id.ll_progress_yes);
		ll_progress_no = (LinearLayout) mFootView
				.findViewById(R.id.ll_progress_no);

		// Both footer rows stay hidden until the first response decides whether more pages exist.
		ll_progress_no.setVisibility(View.GONE);
		ll_progress_yes.setVisibility(View.GONE);
	}

	@Override
	protected void initEvents() {
		rl_top_left.setOnClickListener(this);
		tv_yuejia_sou.setOnClickListener(this);

		mAdapter.setOnItemClickListener(new RedQueryAdapter.OnRecyclerViewItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				// "id" is sent as the int 0, alongside the tapped item's id as "redid".
				startActivity(new Intent(RedQueryActivity.this,
						CampRedActivity.class).putExtra("redid",
						myList.get(position).getId()).putExtra("id", 0));
			}
		});

		et_yuejia_sou.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Checking ACTION_DOWN means one search per Enter press; returning false lets the
				// key event continue to the field.
				if (keyCode == KeyEvent.KEYCODE_ENTER) {
					if (event.getAction() == KeyEvent.ACTION_DOWN) {
						title = et_yuejia_sou.getText().toString().trim();
						if (TextUtils.isEmpty(title)) {
							toastShort("你搜索的关键字不能为空");
						} else {
							InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(
									getCurrentFocus().getWindowToken(),
									InputMethodManager.HIDE_NOT_ALWAYS);
							getData("0");
						}
					}
				}
				return false;
			}
		});

		rcv_content
				.addOnScrollListener(new RecycleViewScrollListener(
						mLayoutManager) {
					@Override
					public void onLoadMore() {
						// Ignores scroll-end events after the last short page.
						if (isLoad) {
							getData(id);
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_top_left:
			finish();
			break;
		case R.id.tv_yuejia_sou:
			title = et_yuejia_sou.getText().toString().trim();
			if (TextUtils.isEmpty(title)) {
				toastShort("你搜索的关键字不能为空");
			} else {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);

				getData("0");
			}
			break;
		default:
			break;
		}
	}

	private void getData(final String tid) {
		// Without a network connection no request is made and no message is shown.
		if (isConnectNet()) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("id", tid);
			map.put("pageSize", CommonConstant.PAGE_SIZE);
			map.put("content", title);

			HttpUtils.httpPost("http://api.coupons.example/drive-travel/api/news/getCouponList.json",
					map, new JsonHttpResponseHandler() {
						// Message handed to HttpUtils.getJsonArray for its own error reporting.
						String error = "加载数据失败";

						@Override
						public void onStart() {
							super.onStart();
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								JSONObject response) {
							super.onSuccess(statusCode, headers, response);
							JSONArray jsonArray = HttpUtils.getJsonArray(
									context, response, error);

							if (jsonArray != null) {
								MyRedEntity mRedEntity = new MyRedEntity();
								List<MyRedEntity> list = mRedEntity.getArray(jsonArray);

								if (list == null) {
									toastShort("查询失败");
								} else {
									// A first-page request replaces the previous results;
									// load-more pages append.
									if (tid.equals("0")) {
										myList.clear();
									}

									// An empty page leaves the cursor unchanged.
									if (list.size() != 0) {
										id = list.get(list.size() - 1)
												.getId();
									}

									// With a PAGE_SIZE of "10", a reply of 7 items stops paging
									// and hides the footer, while 10 items keep isLoad true and
									// show the loading row.
									if (list.size() < Integer.parseInt(CommonConstant.PAGE_SIZE)) {
										ll_progress_yes.setVisibility(View.GONE);
										ll_progress_no.setVisibility(View.GONE);
										isLoad = false;
									} else {
										isLoad = true;
										ll_progress_yes
												.setVisibility(View.VISIBLE);
										ll_progress_no
												.setVisibility(View.GONE);
									}

									myList.addAll(list);
									mAdapter.notifyDataSetChanged();
								}
							} else {
								toastShort("查询失败");
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								Throwable throwable, JSONObject errorResponse) {
							super.onFailure(statusCode, headers, throwable,
									errorResponse);
							toastShort("查询失败");
						}
					});
		}
	}
}
