/*
 * Shows a paged list of strategy items, with a banner of image ads in the list header, filled from
 * an HTTP JSON endpoint. onCreate builds the views, attaches listeners, then asks for the first
 * page with sort order 1 and cursor "0". Every fetch goes through getDate: pull-to-refresh, the
 * two sort tabs, the retry button and scrolling for more. A cursor of "0" replaces the list, and
 * any other cursor appends the next page. Its response handler writes the shared fields dateList,
 * adList, id and isLoad, which the scroll listener and banner click listener then read.
 */
package cn.com.cybetec.yuejia.ui.activity.gonglie;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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
import cn.com.cybetec.yuejia.entity.AdEntity;
import cn.com.cybetec.yuejia.entity.GoodNewsEntity;
import cn.com.cybetec.yuejia.ui.activity.LoginActivity;
import cn.com.cybetec.yuejia.ui.activity.MyBaseActivity;
import cn.com.cybetec.yuejia.ui.activity.yuejia.RecycleViewScrollListener;
import cn.com.cybetec.yuejia.ui.adapter.GoodNewsAdapter;
import cn.com.cybetec.yuejia.utils.HttpUtils;
import cn.com.cybetec.yuejia.utils.PermissionsManager;
import cn.com.cybetec.yuejia.utils.PermissionsResultAction;
import cn.com.cybetec.yuejia.utils.SPUtils;
import cn.com.cybetec.yuejia.widget.ImageCycleView;

import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/***
 * 攻略列表界面
 *
 */
public class StrategyActivity extends MyBaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    private RelativeLayout rl_top_right;//按钮
    private ImageView iv_top_right;
    private RelativeLayout ll_back;//返回按钮
    private TextView toptitle;//标题

    private SwipeRefreshLayout srl_camp;//下啦刷新控件
    private RecyclerView rlv_cp_list;
    private GridLayoutManager mLayoutManager;
    private GoodNewsAdapter mAdapter;
    /**
     * Controls paging: the response handler sets it false when a page has fewer items than
     * PAGE_SIZE, so onLoadMore stops fetching, and true after a full page.
     */
    private boolean isLoad = true;
    /**
     * Passed to GoodNewsAdapter at construction; getDate clears and appends to this same list
     * object and then calls notifyDataSetChanged rather than assigning a new list.
     */
    private List<GoodNewsEntity> dateList = new ArrayList();

    private LinearLayout ll_head_sg_type;
    private RelativeLayout rl_head_sg_latest;
    private RelativeLayout rl_head_sg_host;
    private TextView tv_head_sg_latest;
    private TextView tv_head_sg_host;
    private View view_head_sg_latest;
    private View view_head_sg_host;

    /**
     * Sent as the "order" parameter: 1 is set by the rl_head_sg_latest tab and 2 by the
     * rl_head_sg_host tab.
     */
    private int orderId = 1;//排序类别
    /**
     * Paging cursor: "0" asks for the first page, and after each non-empty page it holds that
     * page's last item id. For example, a page ending in item "57" makes the next scroll load send
     * id=57.
     */
    private String id = "0";//分页用的最后一条id

    private ImageCycleView icv_gd;
    /**
     * Banner entries from the latest successful response; cleared before each parse and indexed by
     * position in mAdCycleViewListener.
     */
    private ArrayList<AdEntity> adList = new ArrayList<AdEntity>();

    private ImageView not_wifi;
    private TextView tv_wifi;
    private Button btn_wifi;
    /**
     * ProgressBar and not_data_wifi are full-screen loading and no-network/failure views; the
     * offline and failure handlers show not_data_wifi only for first-page requests.
     */
    private View ProgressBar;
    private View not_data_wifi;
    /**
     * Footer indicators inside mFootView: ll_progress_yes while more pages may follow,
     * ll_progress_no once a short page arrives.
     */
    private LinearLayout ll_progress_yes, ll_progress_no;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goodnews);//攻略
        // initViews must run first, since initEvents attaches listeners to the views it looks up.
        initViews();
        initEvents();
        getDate(orderId, id);
    }

    @Override
    protected void initViews() {
        rl_top_right = (RelativeLayout) findViewById(R.id.rl_top_right);
        rl_top_right.setVisibility(View.VISIBLE);
        iv_top_right = (ImageView) findViewById(R.id.iv_top_right);
        iv_top_right.setVisibility(View.VISIBLE);
        iv_top_right.setImageResource(R.mipmap.published);
        ll_back = (RelativeLayout) findViewById(R.id.rl_top_left);
        toptitle = (TextView) findViewById(R.id.tv_top_title);
        toptitle.setText("攻略");

        srl_camp = (SwipeRefreshLayout) findViewById(R.id.srl_camp);
        srl_camp.setColorSchemeResources(R.color.C1, R.color.C1);
        srl_camp.setOnRefreshListener(this);

        rlv_cp_list = (RecyclerView) findViewById(R.id.rlv_cp_list);
        // A grid with one span behaves as a single-column list; this manager is also handed to the
        // scroll listener in initEvents.
        mLayoutManager = new GridLayoutManager(this, 1);
        rlv_cp_list.setLayoutManager(mLayoutManager);
        rlv_cp_list.setItemAnimator(new DefaultItemAnimator());

        // Both views are inflated without a parent and handed to the adapter as list header and
        // footer, so the banner and sort tabs scroll with the items.
        View mHeadView = LayoutInflater.from(this).inflate(R.layout.head_goodnews, null, false);
        View mFootView = LayoutInflater.from(this).inflate(R.layout.progressbar_item, null, false);

        ll_head_sg_type = (LinearLayout) mHeadView.findViewById(R.id.ll_head_sg_type);
        ll_head_sg_type.setVisibility(View.VISIBLE);
        rl_head_sg_latest = (RelativeLayout) mHeadView.findViewById(R.id.rl_head_sg_latest);
        rl_head_sg_host = (RelativeLayout) mHeadView.findViewById(R.id.rl_head_sg_host);
        tv_head_sg_latest = (TextView) mHeadView.findViewById(R.id.tv_head_sg_latest);
        tv_head_sg_host = (TextView) mHeadView.findViewById(R.id.tv_head_sg_host);
        view_head_sg_latest = mHeadView.findViewById(R.id.view_head_sg_latest);
        view_head_sg_host = mHeadView.findViewById(R.id.view_head_sg_host);

        ll_progress_yes = (LinearLayout) mFootView.findViewById(R.id.ll_progress_yes);
        ll_progress_no = (LinearLayout) mFootView.findViewById(R.id.ll_progress_no);

        mAdapter = new GoodNewsAdapter(this, dateList, mHeadView, mFootView, 2);
        rlv_cp_list.setAdapter(mAdapter);

        icv_gd = (ImageCycleView) mHeadView.findViewById(R.id.icv_gd);

        not_wifi = (ImageView) findViewById(R.id.not_wifi);
        tv_wifi = (TextView) findViewById(R.id.tv_wifi);
        btn_wifi = (Button) findViewById(R.id.btn_wifi);
        ProgressBar = findViewById(R.id.ProgressBar);
        not_data_wifi = findViewById(R.id.not_data_wifi);
    }

    /**
     * 接口访问
     *
     * @param orderid
     * @param tid
     */
    private void getDate(int orderid, final String tid) {

        // Offline: no request is sent and netState decides what to show.
        if (!isConnectNet()) {
            netState(tid);
        } else {

            final Map<String, String> map = new HashMap<>();
            map.put("order", orderid + "");
            map.put("id", tid);
            map.put("pageSize", CommonConstant.PAGE_SIZE);

            // tid is captured as final, so the callbacks know whether this request was for a first
            // page even if the field id has changed since.
            HttpUtils.httpPost("http://api.example/drive-travel/api/strategy/strategyList.json", map, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    // A null result is handled as a failed load in the else branch below.
                    JSONObject jsonObject = HttpUtils.getJsonObject(StrategyActivity.this, response, "获取失败");

                    if (jsonObject != null) {
                        // dateList is cleared only for cursor "0", so a first page replaces the
                        // list while any other cursor appends to it.
                        adList.clear();
                        if (tid.equals("0")) {
                            dateList.clear();
                        }

                        // Once a usable response arrives, the full-screen loading and empty views
                        // are hidden.
                        ProgressBar.setVisibility(View.GONE);
                        not_data_wifi.setVisibility(View.GONE);

                        // A missing key or bad value jumps to the catch. Steps already done stay
                        // applied, such as a cleared list or banner list, so the catch shows what
                        // the lists hold and toasts the failure.
                        try {

                            JSONArray imageList = jsonObject.getJSONArray("imageList");

                            for (int i = 0; i < imageList.length(); i++) {
                                AdEntity entity = new AdEntity();
                                JSONObject jsonAd = imageList.getJSONObject(i);
                                entity.setAdimg(jsonAd.getString("image"));
                                entity.setAdtitle(jsonAd.getString("title"));
                                entity.setAdurl(jsonAd.getString("id"));
                                adList.add(entity);
                            }

                            // An empty imageList hides the banner.
                            if (adList.size() == 0) {
                                icv_gd.setVisibility(View.GONE);
                            } else {
                                icv_gd.setVisibility(View.VISIBLE);
                                icv_gd.setImageResources(adList, mAdCycleViewListener);
                            }

                            JSONArray strategyList = jsonObject.getJSONArray("strategyList");
                            GoodNewsEntity entity = new GoodNewsEntity();
                            List<GoodNewsEntity> list = entity.getArray(strategyList);

                            // The cursor advances only on a non-empty page; an empty page leaves
                            // id unchanged and, being shorter than PAGE_SIZE, sets isLoad false.
                            if (list.size() != 0) {
                                id = list.get(list.size() - 1).getId();
                            }

                            dateList.addAll(list);

                            // PAGE_SIZE is a String parsed here, and a non-numeric value would
                            // throw into the catch. With PAGE_SIZE "10", a page of 7 shows the
                            // no-more footer and stops paging, while a page of 10 keeps paging on.
                            if (list.size() < Integer.parseInt(CommonConstant.PAGE_SIZE)) { //每页数量
                                ll_progress_yes.setVisibility(View.GONE);
                                ll_progress_no.setVisibility(View.VISIBLE);
                                isLoad = false;
                            } else {
                                isLoad = true;
                                ll_progress_yes.setVisibility(View.VISIBLE);
                                ll_progress_no.setVisibility(View.GONE);
                            }

                            mAdapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            e.printStackTrace();
                            // The banner gets whatever adList holds at the moment of the
                            // exception, possibly empty after the clear.
                            icv_gd.setImageResources(adList, mAdCycleViewListener);
                            mAdapter.notifyDataSetChanged();
                            toastShort("获取失败");
                        }
                    } else {
                        // No usable JSON object came back; the full-screen views are hidden with
                        // the current list left as it is.
                        toastShort("获取失败");
                        ProgressBar.setVisibility(View.GONE);
                        not_data_wifi.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    // Runs after success or failure, so the pull-to-refresh spinner always stops
                    // once a request completes.
                    srl_camp.setRefreshing(false);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    // Network or HTTP failure: jiazaiState shows the full-screen failure view for
                    // a first page, or a toast for later pages.
                    jiazaiState(tid);
                }
            });
        }

    }

    @Override
    protected void initEvents() {
        ll_back.setOnClickListener(this);
        rl_top_right.setOnClickListener(this);
        rl_head_sg_host.setOnClickListener(this);
        rl_head_sg_latest.setOnClickListener(this);
        btn_wifi.setOnClickListener(this);

        rlv_cp_list.addOnScrollListener(new RecycleViewScrollListener(mLayoutManager) {
            @Override
            public void onLoadMore() {
                // Requests the next page with the current cursor only while the last page was
                // full.
                if (isLoad) {
                    getDate(orderId, id);
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_top_left://退出
                finish();
                break;
            // Switching tabs resets the cursor to "0" so the first page of the new order replaces
            // the list; the two tabs swap highlight colour and underline.
            case R.id.rl_head_sg_latest://最新
                orderId = 1;
                tv_head_sg_latest.setTextColor(Color.parseColor("#ffae00"));
                tv_head_sg_host.setTextColor(Color.parseColor("#7e7e7e"));
                view_head_sg_host.setVisibility(View.GONE);
                view_head_sg_latest.setVisibility(View.VISIBLE);
                id = "0";
                getDate(orderId, id);
                break;
            case R.id.rl_head_sg_host://最热
                orderId = 2;
                tv_head_sg_host.setTextColor(Color.parseColor("#ffae00"));
                tv_head_sg_latest.setTextColor(Color.parseColor("#7e7e7e"));
                view_head_sg_host.setVisibility(View.VISIBLE);
                view_head_sg_latest.setVisibility(View.GONE);
                id = "0";
                getDate(orderId, id);
                break;
            case R.id.rl_top_right:
                // The login flag is read from SPUtils under "sp_is_login", defaulting to false.
                // Logged-in users must grant READ_EXTERNAL_STORAGE before the publish screen
                // opens, and a denial leaves the screen unchanged.
                if((Boolean) SPUtils.get("sp_is_login", false)) {
                    PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(this, new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, new PermissionsResultAction() {
                        @Override
                        public void onGranted() {
                            startActivity(PublishedStrategrActivity.class);
                        }

                        @Override
                        public void onDenied(String permission) {

                        }
                    });
                }else {
                    // Users who are not logged in are sent to LoginActivity instead.
                    startActivity(LoginActivity.class);
                }
                break;
            case R.id.btn_wifi:
                // Retry hides the failure view, shows the loader and repeats the request with the
                // current order and cursor.
                not_data_wifi.setVisibility(View.GONE);
                ProgressBar.setVisibility(View.VISIBLE);
                getDate(orderId, id);
                break;
            default:
                break;
        }
    }

    /**
     * 网络状态改变
     *
     * @param tid
     */
    private void netState(String tid) {
        // No request is sent, so onFinish won't stop a pull-to-refresh spinner: it stops here.
        srl_camp.setRefreshing(false);
        // Only a first-page request shows the full-screen no-network view; later pages fail
        // silently apart from the spinner stop.
        if (tid.equals("0")) {
            not_data_wifi.setVisibility(View.VISIBLE);
            ProgressBar.setVisibility(View.GONE);
        }
    }

    /**
     * 加载数据失败
     *
     * @param tid
     */
    private void jiazaiState(String tid) {
        // For a first page, the shared not_data_wifi view gets the jiazaishibai icon and text; for
        // later pages the list stays as it is and only a toast appears.
        if (tid.equals("0")) {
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
    public void onRefresh() {
        // Passes "0" to reload the first page without resetting the field id; the response
        // overwrites id with the new page's last item id when items come back.
        getDate(orderId, "0");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwards the result to PermissionsManager, which received the PermissionsResultAction
        // passed in onClick.
        PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
    }

    /**
     * When a banner image is tapped, it posts a read update for that item and opens its details
     * page only after a non-empty reply.
     */
    private ImageCycleView.ImageCycleViewListener mAdCycleViewListener = new ImageCycleView.ImageCycleViewListener() {
        @Override
        public void onImageClick(int position, View imageView) {
            // position indexes adList, which holds the same items given to the banner in the last
            // load.
            final AdEntity entity = adList.get(position);

            Map<String, String> map = new HashMap<>();
            // getAdurl returns the item id that getDate copied from imageList's "id" field.
            map.put("strategyId", entity.getAdurl());
            HttpUtils.httpPost("http://api.example/drive-travel/api/strategy/updateStrategyRead.json", map, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    String result = HttpUtils.getStrings(StrategyActivity.this, response, "");
                    // An empty string from getStrings means no navigation happens.
                    if (!TextUtils.isEmpty(result)) {
                        Intent intent = new Intent(StrategyActivity.this, StrategyDetailsActivity.class);
                        intent.putExtra("gonglieid", entity.getAdurl());
                        startActivity(intent);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    // Shows the raw response text from the failed request.
                    Toast.makeText(StrategyActivity.this, responseString, Toast.LENGTH_SHORT).show();
                }
            });
        }
    };
}
