/*
 * Shows a pull-to-refresh, page-by-page list of good-news entries under a banner carousel, with
 * both coming from one server call. onCreate builds the views, then wires the listeners, then asks
 * for the first page with cursor "0". Each successful response refills the banner and appends (or,
 * for cursor "0", replaces) list entries. It also moves the cursor `id` to the last entry's id and
 * sets `isLoad` from whether a full page arrived. The scroll listener asks for the next page while
 * `isLoad` holds, and pull-to-refresh asks for "0" again. Offline or failed first-page loads show
 * the retry layout, while later pages only toast.
 */
package cn.com.cybetec.yuejia.ui.activity.xixun;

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

import cn.com.cybetec.yuejia.R;
import cn.com.cybetec.yuejia.constant.CommonConstant;
import cn.com.cybetec.yuejia.entity.AdEntity;
import cn.com.cybetec.yuejia.entity.GoodNewsEntity;
import cn.com.cybetec.yuejia.ui.activity.MyBaseActivity;
import cn.com.cybetec.yuejia.ui.activity.yuejia.RecycleViewScrollListener;
import cn.com.cybetec.yuejia.ui.adapter.GoodNewsAdapter;
import cn.com.cybetec.yuejia.utils.HttpUtils;
import cn.com.cybetec.yuejia.widget.ImageCycleView;

import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @Description:喜讯页面
 */

public class GoodNewsActivity extends MyBaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    private RelativeLayout ll_back;
    private TextView toptitle;
    private ImageCycleView icv_gd;
    private GoodNewsAdapter mAdapter;
    private RecyclerView rlv_cp_list;
    private GridLayoutManager mLayoutManager;
    private SwipeRefreshLayout srl_camp;
    /**
     * Gates onLoadMore: cleared when a page shorter than PAGE_SIZE arrives, and set again by any
     * full page, including one from a refresh.
     */
    private boolean isLoad = true;
    /**
     * Mutated only here and then announced through mAdapter.notifyDataSetChanged(), the adapter it
     * was handed to at construction.
     */
    private List<GoodNewsEntity> dateList = new ArrayList<>();
    /**
     * Rebuilt from imageList on every successful response, and the banner click listener reads it
     * by position, so its order must match what the carousel was given.
     */
    private ArrayList<AdEntity> adList = new ArrayList<AdEntity>();
    private LinearLayout ll_progress_yes;
    private LinearLayout ll_progress_no;
    private View ProgressBar, not_data_wifi;
    private Button btn_wifi;
    private ImageView not_wifi;
    private TextView tv_wifi;
    /**
     * "0" marks a first-page request, which clears the list on success; any other value is the id
     * of the last entry already shown.
     */
    private String id = "0";//传给后台的数字，负责分页

    //喜讯详情跳转
    private ImageCycleView.ImageCycleViewListener mAdCycleViewListener = new ImageCycleView.ImageCycleViewListener() {
        @Override
        public void onImageClick(int position, View imageView) {
            AdEntity info = adList.get(position);
            // An empty or "#" target opens nothing and only clears the static
            // ImageCycleView.isenaled flag. Otherwise the stored target, which holds the server's
            // "id" field for the banner, goes to the detail screen as the "id" extra.
            if (TextUtils.isEmpty(info.getAdurl()) || info.getAdurl().equals("#")) {
                ImageCycleView.isenaled = false;
            } else {
                Intent intent = new Intent(GoodNewsActivity.this, GoodNewsWebActivity.class);
                intent.putExtra("id", info.getAdurl());
                intent.putExtra("title", info.getAdtitle());
                intent.putExtra("img", info.getAdimg());
                startActivity(intent);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goodnews);
        // initViews must run first, because initEvents and getDate use views and the layout
        // manager that only initViews assigns.
        initViews();
        initEvents();
        getDate(id);
    }

    @Override
    protected void initViews() {
        ll_back = (RelativeLayout) findViewById(R.id.rl_top_left);
        toptitle = (TextView) findViewById(R.id.tv_top_title);
        toptitle.setText(R.string.goodnews);

        srl_camp = (SwipeRefreshLayout) findViewById(R.id.srl_camp);
        srl_camp.setColorSchemeResources(R.color.C1, R.color.C1);
        srl_camp.setOnRefreshListener(this);//下拉刷新

        rlv_cp_list = (RecyclerView) findViewById(R.id.rlv_cp_list);
        // A span count of 1 makes the grid a single-column list.
        mLayoutManager = new GridLayoutManager(this, 1);
        rlv_cp_list.setLayoutManager(mLayoutManager);//网格布局
        rlv_cp_list.setItemAnimator(new DefaultItemAnimator());

        // Header and footer are inflated without a parent and given to the adapter. Only their
        // child views are kept: the banner from the header and the two footer states toggled after
        // each page.
        View mHeadView = LayoutInflater.from(this).inflate(R.layout.head_goodnews, null, false);//加载头部
        View mFootView = LayoutInflater.from(this).inflate(R.layout.progressbar_item, null, false);//加载尾部布局

        ll_progress_yes = (LinearLayout) mFootView.findViewById(R.id.ll_progress_yes);
        ll_progress_no = (LinearLayout) mFootView.findViewById(R.id.ll_progress_no);

        mAdapter = new GoodNewsAdapter(this, dateList, mHeadView, mFootView, 1);
        rlv_cp_list.setAdapter(mAdapter);//设置适配器

        // The banner lives inside the header view, so it is looked up there rather than in the
        // activity layout.
        icv_gd = (ImageCycleView) mHeadView.findViewById(R.id.icv_gd);//轮播图
        //无网络布局
        not_wifi = (ImageView) findViewById(R.id.not_wifi);
        tv_wifi = (TextView) findViewById(R.id.tv_wifi);
        btn_wifi = (Button) findViewById(R.id.btn_wifi);
        ProgressBar = findViewById(R.id.ProgressBar);
        not_data_wifi = findViewById(R.id.not_data_wifi);
    }

    //获取喜讯数据
    private void getDate(final String tid) {
        // No request is made offline, so onFinish will not run and netState has to stop the
        // refresh spinner itself.
        if (!isConnectNet()) {//网络状态判断
            netState(tid);//无网络出错
            return;
        }

        Map<String, String> map = new HashMap<>();
        map.put("id", tid);//分页起始id
        map.put("pageSize", CommonConstant.PAGE_SIZE);//一页20个
        HttpUtils.httpPost("http://travel-api.example/drive-travel/api/news/getNewsList.json", map, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Log.i("Main1", "喜讯===" + response);
                // A null result means the response was not usable, and only a toast follows; the
                // cursor, list and footer stay as they were.
                JSONObject jsonObject = HttpUtils.getJsonObject(GoodNewsActivity.this, response, "获取失败");
                if (jsonObject != null) {
                    // The banner list is cleared on every success, not only on the first page, so
                    // the carousel always shows the latest response's imageList.
                    adList.clear();
                    if (tid.equals("0")) {//若为第一页则刷新必须先清空数据
                        dateList.clear();//列表清空
                    }
                    ProgressBar.setVisibility(View.GONE);//隐藏环形
                    not_data_wifi.setVisibility(View.GONE);//隐藏无网络
                    try {
                        // A missing imageList or goodNewList key throws here and lands in the
                        // catch block below.
                        JSONArray imageList = jsonObject.getJSONArray("imageList");
                        for (int i = 0; i < imageList.length(); i++) {
                            AdEntity adentity = new AdEntity();
                            JSONObject jsonAd = imageList.getJSONObject(i);
                            adentity.setAdimg(jsonAd.getString("image"));
                            adentity.setAdtitle(jsonAd.getString("title"));
                            adentity.setAdurl(jsonAd.getString("id"));
                            adList.add(adentity);
                        }
                        if (adList.size() == 0) {
                            icv_gd.setVisibility(View.GONE);//无广告则消失
                        } else {
                            icv_gd.setVisibility(View.VISIBLE);
                            icv_gd.setImageResources(adList, mAdCycleViewListener);//轮播图数据加载
                        }

                        GoodNewsEntity entity = new GoodNewsEntity();
                        JSONArray goodNewList = jsonObject.getJSONArray("goodNewList");
                        List<GoodNewsEntity> list = entity.getArraynews(goodNewList);
                        if (list.size() != 0) {//如果数据有，就下一页
                            // If the page ends with an entry whose id is "981", the next load-more
                            // sends id "981". An empty page leaves the cursor where it was.
                            id = list.get(list.size() - 1).getId();
                        }
                        dateList.addAll(list);//列表数据

                        // With PAGE_SIZE "20", a page of 20 keeps loading on and shows the spinner
                        // footer, while a page of 7 stops load-more and shows the "no more"
                        // footer.
                        if (list.size() < Integer.parseInt(CommonConstant.PAGE_SIZE)) {
                            ll_progress_yes.setVisibility(View.GONE);
                            ll_progress_no.setVisibility(View.VISIBLE);
                            isLoad = false;//不加载更多
                        } else {
                            isLoad = true;
                            ll_progress_yes.setVisibility(View.VISIBLE);
                            ll_progress_no.setVisibility(View.GONE);
                        }
                        srl_camp.setRefreshing(false);//取消刷新及圆形进度
                        mAdapter.notifyDataSetChanged();//数据有改动，适配器重新加载
                    } catch (Exception e) {
                        e.printStackTrace();
                        // adList and dateList may already be cleared, so the banner and the list
                        // are set again from what they hold.
                        icv_gd.setImageResources(adList, mAdCycleViewListener);
                        mAdapter.notifyDataSetChanged();
                        toastShort("获取失败");
                    }
                } else {
                    toastShort("获取失败");
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Runs after success and failure alike, so the refresh spinner stops even when
                // jiazaiState or the catch path ran.
                srl_camp.setRefreshing(false);//取消刷新及圆形进度
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                jiazaiState(tid);//加载失败
            }
        });
    }

    @Override
    protected void initEvents() {
        ll_back.setOnClickListener(this);
        btn_wifi.setOnClickListener(this);
        //RecycleView滑动监听
        rlv_cp_list.addOnScrollListener(new RecycleViewScrollListener(mLayoutManager) {
            @Override
            public void onLoadMore() {
                if (isLoad) {//如果是加载更多状态
                    getDate(id);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_top_left://返回
                finish();
                break;
            case R.id.btn_wifi://重新加载
                not_data_wifi.setVisibility(View.GONE);
                ProgressBar.setVisibility(View.VISIBLE);
                // Retries with the current cursor, which is still "0" unless a page has already
                // loaded.
                getDate(id);
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Passing "0" makes the success path clear the list before appending, so a refresh
        // replaces the entries instead of duplicating them.
        getDate("0");
    }

    //网络异常处理
    private void netState(String tid) {
        srl_camp.setRefreshing(false);//取消刷新及圆形进度
        // Only a first-page request switches to the no-network layout; an offline load-more just
        // stops the spinner.
        if (tid.equals("0")) {
            not_data_wifi.setVisibility(View.VISIBLE);
            ProgressBar.setVisibility(View.GONE);
        }
    }

    //加载失败状态处理
    private void jiazaiState(String tid) {
        if (tid.equals("0")) {
            // Reuses the no-network layout for a first-page failure by swapping in the load-failed
            // image and text.
            String tips = getResources().getString(R.string.jiazaishibai);
            ProgressBar.setVisibility(View.GONE);
            not_data_wifi.setVisibility(View.VISIBLE);
            not_wifi.setBackgroundResource(R.mipmap.jiazaishibai);
            tv_wifi.setText(tips);
        } else {
            toastShort("加载数据失败");
        }
    }
}
