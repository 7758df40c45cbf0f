/*
 * Searches the self-driving trip list by keyword and pages through the results. Pressing Enter in
 * the edit text or tapping the search button stores the keyword in title and calls getData("0").
 * Scrolling to the end calls getData with the stored id while isLoad allows it. Each response
 * clears myList only for the "0" request and appends the page otherwise. The page also moves id to
 * the last entity's id and sets isLoad from whether the page was full. myList is shared with the
 * adapter, so it is changed in place and followed by notifyDataSetChanged. Tapping a row opens
 * EventDetailsActivity with that entity's id.
 */
package cn.com.cybetec.yuejia.ui.activity.yuejia;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.cybetec.yuejia.R;
import cn.com.cybetec.yuejia.constant.CommonConstant;
import cn.com.cybetec.yuejia.entity.SelfDrivingEntity;
import cn.com.cybetec.yuejia.ui.activity.MyBaseActivity;
import cn.com.cybetec.yuejia.ui.adapter.SerchSelfDriverAdapter;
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

public class SerchSelfDriverListActivity extends MyBaseActivity implements View.OnClickListener {

    /**
     * Owned by this activity and handed to the adapter once, so it is never reassigned, only
     * cleared and appended.
     */
    private List<SelfDrivingEntity> myList = new ArrayList<>();
    private Context context;
    private String title;
    /**
     * Set to false after a page shorter than PAGE_SIZE, which makes onLoadMore do nothing until a
     * later response brings a full page.
     */
    private boolean isLoad = true;
    private LinearLayout ll_progress_yes, ll_progress_no;
    private RecyclerView rcv_content;
    private GridLayoutManager mLayoutManager;
    private SerchSelfDriverAdapter mAdapter;
    /**
     * Paging cursor: the id of the last entity received, sent as "id" for the next page; "0" is
     * the value used to request the first page.
     */
    private String id = "0";
    private RelativeLayout rl_top_left;
    private MyEditText et_yuejia_sou;
    private TextView tv_yuejia_sou;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yuejia_sou);

        initViews();
        initEvents();
    }

    @Override
    protected void initViews() {
        this.context = this;

        rcv_content = (RecyclerView) findViewById(R.id.rcv_content);
        // A grid with one column lays the rows out as a plain vertical list.
        mLayoutManager = new GridLayoutManager(this, 1);
        rcv_content.setLayoutManager(mLayoutManager);
        rcv_content.setItemAnimator(new DefaultItemAnimator());
        rl_top_left = (RelativeLayout) findViewById(R.id.rl_top_left);

        // The footer holds the loading and no-more indicators; both are hidden until a response
        // decides which to show.
        View mFootView = LayoutInflater.from(this).inflate(R.layout.progressbar_item, null, false);
        mAdapter = new SerchSelfDriverAdapter(this, myList, null, mFootView);
        rcv_content.setAdapter(mAdapter);

        tv_yuejia_sou = (TextView) findViewById(R.id.tv_yuejia_sou);
        et_yuejia_sou = (MyEditText) findViewById(R.id.et_yuejia_sou);

        ll_progress_yes = (LinearLayout) mFootView.findViewById(R.id.ll_progress_yes);
        ll_progress_no = (LinearLayout) mFootView.findViewById(R.id.ll_progress_no);
        ll_progress_no.setVisibility(View.GONE);
        ll_progress_yes.setVisibility(View.GONE);
    }

    @Override
    protected void initEvents() {
        this.rl_top_left.setOnClickListener(this);
        this.tv_yuejia_sou.setOnClickListener(this);
        mAdapter.setOnItemClickListener(new SerchSelfDriverAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Position indexes myList directly, which matches the rows because the adapter
                // draws from this same list.
                startActivity(new Intent(SerchSelfDriverListActivity.this, EventDetailsActivity.class).putExtra("id", myList.get(position).getId()));
            }
        });

        this.et_yuejia_sou.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acts only on key-down of Enter; returning false leaves the key event unconsumed,
                // so the edit text still receives it.
                if (keyCode == KeyEvent.KEYCODE_ENTER &&
                        event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (TextUtils.isEmpty(et_yuejia_sou.getText().toString().trim())) {
                        toastShort("你搜索的关键字不能为空");
                        return false;
                    } else {
                        // The keyword is kept in title, and every later page request for this
                        // search reuses it.
                        title = et_yuejia_sou.getText().toString().trim();
                        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
                                .hideSoftInputFromWindow(
                                        SerchSelfDriverListActivity.this
                                                .getCurrentFocus()
                                                .getWindowToken(),
                                        InputMethodManager.HIDE_NOT_ALWAYS);
                        // "0" asks for the first page, and the response clears the old results
                        // before adding the new ones.
                        getData("0");
                    }
                }
                return false;
            }
        });

        rcv_content.addOnScrollListener(new RecycleViewScrollListener(mLayoutManager) {
            @Override
            public void onLoadMore() {
                if (isLoad) {
                    getData(id);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_top_left:
                finish();
                break;
            case R.id.tv_yuejia_sou:
                // Reads the keyword fresh on each tap, so editing the text and tapping again
                // starts a new search from the first page.
                title = et_yuejia_sou.getText().toString().trim();
                if (TextUtils.isEmpty(title)) {
                    toastShort("你搜索的关键字不能为空");
                } else {
                    ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
                            .hideSoftInputFromWindow(
                                    SerchSelfDriverListActivity.this
                                            .getCurrentFocus()
                                            .getWindowToken(),
                                    InputMethodManager.HIDE_NOT_ALWAYS);
                    getData("0");
                }
                break;
        }
    }

    private void getData(final String tid) {
        if (isConnectNet()) {
            // Checked again here because onLoadMore can call getData before any keyword has been
            // entered; in that case a toast is shown and nothing is sent.
            if (TextUtils.isEmpty(title)) {
                toastShort("你搜索的关键字不能为空");
            } else {
                Map<String, String> map = new HashMap<>();
                map.put("title", title);
                map.put("id", tid);
                // PAGE_SIZE is sent as a string and parsed to an int below to decide whether more
                // pages may follow.
                map.put("pageSize", CommonConstant.PAGE_SIZE);

                Log.i("Main1", "搜索活动列表" + map.toString() + "");

                String urlPath = "http://api.example/drive-travel/api/driving/drivingList.json";
                HttpUtils.httpPost(urlPath, map, new JsonHttpResponseHandler() {
                    String error = "加载数据失败";

                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        Log.i("Main1", "搜索活动列表" + response + "");

                        JSONArray jsonArray = HttpUtils.getJsonArray(context, response, error);
                        if (jsonArray != null) {
                            SelfDrivingEntity entity = new SelfDrivingEntity();
                            // A null list from getArray is treated as a failed query and leaves
                            // the shown list untouched.
                            List<SelfDrivingEntity> nlist = entity.getArray(jsonArray, 0);

                            if (nlist == null) {
                                toastShort("查询失败");
                            } else {
                                // Only a first-page request clears the list; later pages are
                                // appended after the existing rows.
                                if (tid.equals("0")) {
                                    myList.clear();
                                }

                                if (nlist.size() != 0) {
                                    // An empty page leaves the cursor where it was.
                                    id = nlist.get(nlist.size() - 1).getId();
                                }

                                // If PAGE_SIZE were "10", a page of 7 would hide both footer views
                                // and stop further loads, while a page of 10 would show the
                                // loading view and allow the next onLoadMore.
                                if (nlist.size() < Integer.parseInt(CommonConstant.PAGE_SIZE)) {
                                    ll_progress_yes.setVisibility(View.GONE);
                                    ll_progress_no.setVisibility(View.GONE);
                                    isLoad = false;
                                } else {
                                    isLoad = true;
                                    ll_progress_yes.setVisibility(View.VISIBLE);
                                    ll_progress_no.setVisibility(View.GONE);
                                }

                                // New rows are added after the paging state is set, then the
                                // adapter is told to redraw the whole list.
                                myList.addAll(nlist);
                                mAdapter.notifyDataSetChanged();
                            }
                        }else {
                            toastShort("查询失败");
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        super.onFailure(statusCode, headers, throwable, errorResponse);
                        // A failed request leaves myList, id and isLoad as they were, so a later
                        // scroll or search can try again.
                        toastShort("查询失败");
                    }
                });
            }
        }
    }
}
