/*
 * Loads the current user's upcoming trips in one request and shows them grouped by day. getData
 * posts the stored user id, parses the returned array and rebuilds three collections. list holds
 * the first trip of each day as the group entry, moreList holds each day's trips, and mapData
 * records which days have been seen. The no-network and load-failed states share one layout, and
 * its retry button calls getData again.
 */
package cn.com.cybetec.yuejia.ui.activity.yuejia;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.cybetec.yuejia.R;
import cn.com.cybetec.yuejia.entity.SelfDrivingEntity;
import cn.com.cybetec.yuejia.ui.activity.MyBaseActivity;
import cn.com.cybetec.yuejia.ui.adapter.MoreAboutStartAdapter;
import cn.com.cybetec.yuejia.utils.HttpUtils;
import cn.com.cybetec.yuejia.utils.SPUtils;
import cn.com.cybetec.yuejia.widget.MultiListView;

import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 更多即将出发activity
 */
public class MoreAboutStartActivity extends MyBaseActivity implements View.OnClickListener{
    private RelativeLayout ll_back;
    private TextView toptitle;
    private Context context;
    private MultiListView lv_list;
    //listview的相关配置(父类Item,子Item)
    private List<SelfDrivingEntity> list = new ArrayList<>();
    /**
     * Parallel to list: moreList.get(i) holds every trip of the day whose first trip is
     * list.get(i).
     */
    private List<ArrayList<SelfDrivingEntity>> moreList = new ArrayList<>();
    private MoreAboutStartAdapter myAdapter;
    //加载数据失败的布局
    private ImageView not_wifi;
    private TextView tv_wifi;
    private Button btn_wifi;
    private View ProgressBar;
    private View not_data_wifi;
    /**
     * Used only as a set of day strings that already have a group in the current parse.
     */
    private Map<String,String> mapData = new HashMap<>();


    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_moreaboutstart);
        initViews();
        initEvents();
        getData();
    }

    @Override
    protected void initViews() {
        context = this;
        ll_back = (RelativeLayout) findViewById(R.id.rl_top_left);
        toptitle = (TextView) findViewById(R.id.tv_top_title);
        toptitle.setText(R.string.moreaboutstart);
        lv_list = (MultiListView) findViewById(R.id.lv_morelist);
        //适配器的实例化
        myAdapter = new MoreAboutStartAdapter(context, list, moreList);
        lv_list.setAdapter(myAdapter);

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
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_top_left:
                finish();
                break;
            case R.id.btn_wifi:
                not_data_wifi.setVisibility(View.GONE);
                ProgressBar.setVisibility(View.VISIBLE);
                getData();
                break;
            default:
                break;
        }
    }


    /**
     * There is no paging: each successful call clears and rebuilds every group from one response.
     */
    private void getData() {
        //没有网络
        if (!isConnectNet()){
            netState();
            return;
        }
        Map<String, String> map = new HashMap<>();
        // userId is always sent, as an empty string when none is stored.
        map.put("userId", (String) SPUtils.get("sp_user_id", ""));
        Log.i("Main1","更多即将出发列表"+map.toString());
        HttpUtils.httpPost("http://travel-api.example/drive-travel/api/driving/soonDrivingList.json", map,
                new JsonHttpResponseHandler() {
                    String error = "加载数据失败!";

                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        Log.i("Main1","更多即将出发列表"+response);
                        JSONArray jsonArray = HttpUtils.getJsonArray(context, response, error);
                        if (jsonArray != null) {
                            ProgressBar.setVisibility(View.GONE);
                            not_data_wifi.setVisibility(View.GONE);
                            // The collections are cleared before parsing, so a null parse result
                            // leaves them empty and shows the failure layout.
                            list.clear();
                            moreList.clear();
                            mapData.clear();
                            SelfDrivingEntity entity = new SelfDrivingEntity();
                            List<SelfDrivingEntity> myList = entity.getArray(jsonArray, 0);
                            if (myList==null){
                                jiazaiState();
                            }else {
                                ArrayList<SelfDrivingEntity> fenlist = new ArrayList<>();
                                for (int i = 0; i < myList.size(); i++) {
                                    SelfDrivingEntity selfDrivingEntity = myList.get(i);
                                    // The day key is the text before the first space of the
                                    // aggregation time, so "D1 10:00" gives "D1". A new day opens
                                    // a group, putting its first trip in list and the new group in
                                    // moreList; a repeated day is added to fenlist, the group
                                    // opened most recently. Example: D1a, D1b, D2a gives list
                                    // [D1a, D2a] and moreList [[D1a, D1b], [D2a]].
                                    String dayTime = selfDrivingEntity.getAggregationTime().split(" ")[0];
                                    if (!mapData.containsKey(dayTime)) {
                                        mapData.put(dayTime, dayTime);
                                        fenlist = new ArrayList<>();
                                        fenlist.add(selfDrivingEntity);
                                        list.add(selfDrivingEntity);
                                        moreList.add(fenlist);
                                    } else
                                        fenlist.add(selfDrivingEntity);
                                }
                                myAdapter.notifyDataSetChanged();
                            }
                        } else jiazaiState();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        super.onFailure(statusCode, headers, throwable, errorResponse);
                        jiazaiState();
                    }
                });
    }


    //判断无网络连接的状态
    private void  netState(){
            // Shows the error layout on every offline attempt, because this screen keeps no
            // earlier page to fall back on.
            not_data_wifi.setVisibility(View.VISIBLE);
            ProgressBar.setVisibility(View.GONE);
    }

    //判断加载数据是否失败的状态
    private void jiazaiState(){
        // Switches the shared error layout to the load-failed image and text.
        String tips = getResources().getString(R.string.jiazaishibai);
            ProgressBar.setVisibility(View.GONE);
            not_data_wifi.setVisibility(View.VISIBLE);
            not_wifi.setBackgroundResource(R.mipmap.jiazaishibai);
            tv_wifi.setText(tips);
    }

}
