/*
 * Searches campsites by keyword and lists results in a single-column RecyclerView, loading them
 * page by page. Each request sends a cursor id: "0" for a new search, otherwise the id of the last
 * campsite received. A search starts from the enter key or the search text view. Scrolling near
 * the end calls getData(id) while isLoad is true. The response handler clears the list on a first
 * page, appends the new items, moves the cursor and sets isLoad and the footer from whether the
 * page was full. Tapping an item opens CampDetailsFragmentActivity with that campsite's id.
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
import cn.com.cybetec.yuejia.entity.CampAllEntity;
import cn.com.cybetec.yuejia.ui.activity.MyBaseActivity;
import cn.com.cybetec.yuejia.ui.activity.yuejia.RecycleViewScrollListener;
import cn.com.cybetec.yuejia.ui.adapter.SerchCampAdapter;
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

/**
 *营地查询界面
 * 
 */
public class CampQueryActivity extends MyBaseActivity implements
		View.OnClickListener {
	private TextView tv_yuejia_sou;
	private MyEditText et_yuejia_sou;
	private RecyclerView rcv_content;
	private SerchCampAdapter mAdapter;
	private RelativeLayout rl_top_left;
	/**
	 * Backing list shared with SerchCampAdapter; it is changed only in place so the adapter keeps
	 * seeing it.
	 */
	private List<CampAllEntity> myList = new ArrayList<CampAllEntity>();
	private String title;
	/**
	 * Set to false when a page comes back short, which stops further load-more requests until a
	 * search returns a full page.
	 */
	private boolean isLoad = true;
	/**
	 * Paging cursor: "0" asks for the first page; after each response it holds the last item's id.
	 */
	private String id = "0";
	private Context context;
	private GridLayoutManager mLayoutManager;
	/** 加载更多显示 **/
	private LinearLayout ll_progress_yes;
	/** 加载更多没显示 **/
	private LinearLayout ll_progress_no;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_yuejia_sou);
		initViews();
		// The listeners set in initEvents need the views found in initViews, so the order matters.
		initEvents();
	}

	protected void initViews() {
		context = this;
		rcv_content = (RecyclerView) findViewById(R.id.rcv_content);
		mLayoutManager = new GridLayoutManager(CampQueryActivity.this, 1);
		rcv_content.setLayoutManager(mLayoutManager);
		rcv_content.setItemAnimator(new DefaultItemAnimator());
		rl_top_left = (RelativeLayout) findViewById(R.id.rl_top_left);
		View mFootView = LayoutInflater.from(this).inflate(
				R.layout.progressbar_item, null, false);
		mAdapter = new SerchCampAdapter(CampQueryActivity.this, myList, null,
				mFootView);
		rcv_content.setAdapter(mAdapter);
		tv_yuejia_sou = (TextView) findViewById(R.id.tv_yuejia_sou);
		et_yuejia_sou = (MyEditText) findViewById(R.id.et_yuejia_sou);
		ll_progress_yes = (LinearLayout) mFootView
				.findViewById(R.id.ll_progress_yes);
		ll_progress_no = (LinearLayout) mFootView
				.findViewById(R.id.ll_progress_no);
		// Both footer states start hidden, since nothing has loaded yet.
		ll_progress_no.setVisibility(View.GONE);
		ll_progress_yes.setVisibility(View.GONE);
	}

	protected void initEvents() {
		rl_top_left.setOnClickListener(this);
		tv_yuejia_sou.setOnClickListener(this);
		mAdapter.setOnItemClickListener(new SerchCampAdapter.OnRecyclerViewItemClickListener() {
			
			@Override
			public void onItemClick(View view, int position) {
				startActivity(new Intent(CampQueryActivity.this,
						CampDetailsFragmentActivity.class).putExtra(
						"activityid", myList.get(position).getId()));
			}
		});
		et_yuejia_sou.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Checking ACTION_DOWN alone keeps one enter press from searching twice, once on
				// down and once on up.
				if (keyCode == KeyEvent.KEYCODE_ENTER
						&& event.getAction() == KeyEvent.ACTION_DOWN) {
					if (TextUtils.isEmpty(et_yuejia_sou.getText().toString()
							.trim())) {
						toastShort("你搜索的关键字不能为空");
					} else {
						title = et_yuejia_sou.getText().toString().trim();
						//隐藏InputMethodManager
						InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(getCurrentFocus()
								.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
						getData("0");
					}
				}
				// Returning false leaves the key to the edit text's normal handling.
				return false;
			}
		});
		rcv_content.addOnScrollListener(new RecycleViewScrollListener(
				mLayoutManager) {
			@Override
			public void onLoadMore() {
				if (isLoad) {
					// Reuses the current title, so further pages match the keyword of the last
					// search.
					getData(id);// 触发加载更多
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
				//隐藏InputMethodManager
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(CampQueryActivity.this.getCurrentFocus()
					.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				getData("0");
			}

			break;

		}
	}

	/**
	 * tid is the cursor sent as "id"; "0" also tells the response handler to replace the list
	 * instead of appending.
	 */
	private void getData(String tid) {
		// Without a connection nothing is sent and the list stays as it is.
		boolean isNet = isConnectNet();
		if (!isNet) {
			return;
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("id", tid);
		map.put("pageSize", CommonConstant.PAGE_SIZE);
		map.put("cam", title);
		HttpUtils.httpPost("http://camp-api.example/drive-travel/api/campsite/getCampsiteList.json", map,
				new JsonHttpResponseHandler() {
					String error = "加载数据失败";

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						JSONArray jsonArray = HttpUtils.getJsonArray(context,
								response, error);
						if (jsonArray != null) {
							CampAllEntity entity = new CampAllEntity();
							List<CampAllEntity> list = entity.getArray(jsonArray);
							if (list == null) {
								toastShort("查询失败");
							} else {
								// A new search replaces the old results; later pages are appended.
								if (tid.equals("0")) {
									myList.clear();
								}
								// An empty page leaves the cursor unchanged.
								if (list.size() != 0) {
									// E.g. if the page ends with a campsite whose id is "57", the
									// next load-more sends id "57".
									id = list.get(list.size() - 1).getId();
								}
								// A page shorter than PAGE_SIZE is taken as the last one; e.g.
								// with a page size of 10, 7 results stop loading and hide the
								// footer, while 10 results keep loading and show the spinner.
								if (list.size() < Integer.parseInt(CommonConstant.PAGE_SIZE)) {
									ll_progress_yes.setVisibility(View.GONE);
									ll_progress_no.setVisibility(View.GONE);
									isLoad = false;
								} else {
									isLoad = true;
									ll_progress_yes.setVisibility(View.VISIBLE);
									ll_progress_no.setVisibility(View.GONE);
								}
								// Appended after the optional clear, so a first page shows only
								// the new results.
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
