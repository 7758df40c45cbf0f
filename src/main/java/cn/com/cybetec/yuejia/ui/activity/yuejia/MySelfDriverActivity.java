/*
 * Shows the signed-in user's activity list and lets the user open one to see its details. getData
 * posts the stored user id and fills myList, the list handed to the adapter, from the JSON
 * response. It then redraws the RecyclerView, or switches to a failure panel. The progress view
 * and the not_data_wifi panel are toggled so that at most one of them shows after a load ends. The
 * retry button reruns the same load, and tapping a row starts EventDetailsActivity with that row's
 * id.
 */
package cn.com.cybetec.yuejia.ui.activity.yuejia;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.cybetec.yuejia.R;
import cn.com.cybetec.yuejia.entity.SelfDrivingEntity;
import cn.com.cybetec.yuejia.ui.activity.MyBaseActivity;
import cn.com.cybetec.yuejia.ui.adapter.MySelfDriverAdapter;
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

public class MySelfDriverActivity extends MyBaseActivity implements View.OnClickListener {
    private RelativeLayout ll_back;
    private TextView toptitle;
    private RecyclerView rlv_cp_list;
    private GridLayoutManager mLayoutManager;
    private MySelfDriverAdapter mAdapter;
    /**
     * Built once and never reassigned: the adapter receives this instance, the click handler reads
     * ids from it by position, and loads refill it in place.
     */
    private List<SelfDrivingEntity> myList = new ArrayList<>();
    private Context context;
    private ImageView not_wifi;
    private TextView tv_wifi;
    private Button btn_wifi;
    private View not_data_wifi;
    private View ProgressBar;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        // initEvents needs the views and adapter that initViews creates, and getData touches the
        // overlay views, so this order must hold.
        setContentView(R.layout.activity_drive_ring);
        initViews();
        initEvents();
        getData();
    }

    @Override
    protected void initViews() {
        // Stored so the response callback, which runs inside an anonymous handler, can pass an
        // Activity context to HttpUtils.
        context = this;
        ll_back = (RelativeLayout) findViewById(R.id.rl_top_left);
        toptitle = (TextView) findViewById(R.id.tv_top_title);
        toptitle.setText("我的活动");
        rlv_cp_list = (RecyclerView) findViewById(R.id.rlv_cp_list);
        // A span count of 1 gives a single column, so the grid lays out like a plain vertical
        // list.
        mLayoutManager = new GridLayoutManager(this,1);//改为2变更每行列数
        rlv_cp_list.setLayoutManager(mLayoutManager);
        rlv_cp_list.setItemAnimator(new DefaultItemAnimator());
        int screenWidth = ScreenUtils.getScreenWidth(context);
        mAdapter = new MySelfDriverAdapter(this, myList,null,null,screenWidth);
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
        btn_wifi.setOnClickListener(this);

        mAdapter.setOnItemClickListener(new MySelfDriverAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The position is used directly as an index into myList, so the adapter must show
                // that list unfiltered and in the same order.
                startActivity(new Intent(MySelfDriverActivity.this, EventDetailsActivity.class)
                        .putExtra("id", myList.get(position).getId()));
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_top_left:
                finish();
                break;
            case R.id.btn_wifi:
                // Hides the error panel and shows the spinner before refetching, so the user sees
                // the retry begin.
                not_data_wifi.setVisibility(View.GONE);
                ProgressBar.setVisibility(View.VISIBLE);
                getData();
                break;

        }
    }

    /**
     * 获取我的活动列表
     */
    private void getData() {
        // When offline, no request is sent; the panel is shown and the spinner hidden.
        if (!isConnectNet()) {
            netState();
        } else {
            Map<String, String> map = new HashMap<String, String>();
            // The id is read from shared preferences on each call, so a user change between
            // retries is picked up.
            map.put("userId", (String) SPUtils.get("sp_user_id", ""));
            Log.i("Main1", "我的活动列表" + map.toString());
            HttpUtils.httpPost("http://server.example/drive-travel/api/driving/drivingMyselfList.json", map, new JsonHttpResponseHandler() {
                String error = "加载数据失败!";

                @Override
                public void onStart() {
                    super.onStart();
                }


                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    Log.i("Main1", "活动列表" + response);
                    // A null result, which HttpUtils reports using the error text, goes to the
                    // same failure state as a transport error.
                    JSONArray jsonArray = HttpUtils.getJsonArray(context, response, error);
                    if (jsonArray != null) {
                        ProgressBar.setVisibility(View.GONE);
                        not_data_wifi.setVisibility(View.GONE);
                        // Clearing before adding makes a retry replace the rows instead of
                        // appending duplicates.
                        myList.clear();
                        SelfDrivingEntity entity = new SelfDrivingEntity();
                        List<SelfDrivingEntity> list = entity.getArray(jsonArray, 10);
                        // A null parse result shows the failure panel even though it was just
                        // hidden above.
                        if (list == null) {
                            jiazaiState();
                        } else {
                            myList.addAll(list);
                            mAdapter.notifyDataSetChanged();
                        }
                    } else {
                        jiazaiState();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    // HTTP errors reported with a JSON body end in the same failure panel as an
                    // empty or unparsable response.
                    jiazaiState();
                }

            });
        }

    }

    private void netState() {
        not_data_wifi.setVisibility(View.VISIBLE);
        ProgressBar.setVisibility(View.GONE);
    }

    // 加载失败
    private void jiazaiState() {
        // Swaps the panel's image and text to the load-failure versions, so it no longer shows the
        // layout's default content.
        String tips = getResources().getString(R.string.jiazaishibai);
        ProgressBar.setVisibility(View.GONE);
        not_data_wifi.setVisibility(View.VISIBLE);
        not_wifi.setBackgroundResource(R.mipmap.jiazaishibai);
        tv_wifi.setText(tips);
    }

}
