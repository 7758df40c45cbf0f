/*
 * Shows one self-drive trip in a scrolling list whose header holds the owner, times, cost,
 * description, plan, pictures and sign-up counts, and whose footer shows paging progress. getData
 * posts the trip id, the stored user id, a paging cursor and the page size. On success it fills
 * the header, picks the bottom buttons from the returned isFollow state, and appends people or
 * comment rows to dateList, moving the cursor to the last row's id. Follow, cancel, delete and
 * report each post their own request, then change button text or reload the first page. onClick
 * reads that button text back to decide what the next tap does, so the text works as shared state.
 */
package cn.com.cybetec.yuejia.ui.activity.yuejia;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.Transformation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.cybetec.yuejia.R;
import cn.com.cybetec.yuejia.constant.CommonConstant;
import cn.com.cybetec.yuejia.entity.ActivityBriefintripEntity;
import cn.com.cybetec.yuejia.entity.AdEntity;
import cn.com.cybetec.yuejia.entity.SelfDrivingEntity;
import cn.com.cybetec.yuejia.ui.activity.LoginActivity;
import cn.com.cybetec.yuejia.ui.activity.MyBaseActivity;
import cn.com.cybetec.yuejia.ui.activity.yingdi.LookLocationMapActivity;
import cn.com.cybetec.yuejia.ui.adapter.ActivityDetailAdapter;
import cn.com.cybetec.yuejia.ui.adapter.PlanListAdapter;
import cn.com.cybetec.yuejia.utils.HttpUtils;
import cn.com.cybetec.yuejia.utils.ImageUtils;
import cn.com.cybetec.yuejia.utils.PermissionsManager;
import cn.com.cybetec.yuejia.utils.PermissionsResultAction;
import cn.com.cybetec.yuejia.utils.SPUtils;
import cn.com.cybetec.yuejia.utils.TimeUtils;
import cn.com.cybetec.yuejia.widget.CircleImageView;
import cn.com.cybetec.yuejia.widget.ImageCenterView;
import cn.com.cybetec.yuejia.widget.MultiListView;
import cn.com.cybetec.yuejia.widget.MyGridView;
import cn.com.cybetec.yuejia.widget.photoview.ActionSheet;

import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own listener for view clicks, pull-to-refresh, the report action sheet and
 * dialog cancel. It therefore has two onClick methods: one takes a View, the other takes the index
 * of the chosen action-sheet item.
 */
public class EventDetailsActivity  extends MyBaseActivity implements
        View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, ActionSheet.OnActionSheetSelected, DialogInterface.OnCancelListener {
    private RelativeLayout rl_top_right;
    private ImageView iv_top_right;
    private RelativeLayout rlcancel;// 返回按钮
    private Button btn_lt_follow,btn_lt_brieftrip,btn_wifi,btn_lt_baoming_cancle,btn_lt_delete;
    /**
     * id is read from the launching intent's "id" extra and is sent as the trip id in every
     * request. userid is the trip owner's id from the last load and is passed to the personal
     * details screen.
     */
    private String id, userid;//传过来的id
    private Context context;//上下文对象
    private TextView toptitle, activitydays, name,
            assemblyaddress, departuretime, cost, costsource, costdescription, title,
            tv_wifi, tv_eventdetails_plan, tv_eventdetails_time_pre,tv_sign_up,tv_sign_up_pre,tv_sign_up_num;//顶部标题\天数\昵称\集结地址\出发时间\费用\费用来源\费用说明\标题\活动安排\部分内容前缀
    private RecyclerView lv_ed;//recyclerview列表
    private MultiListView lv_planlist;//活动安排的列表
    private CircleImageView avatar,iv_main_baner;//头像,轮播图
    private ImageCenterView iv_headview_pic;//轮播图
    private PlanListAdapter palnListAdpater = null;//活动安排列表适配器
    private LinearLayout ll_eventdetails_below,ll_progress_yes, ll_progress_no;//底部的按钮,进度条的父布局
    private SwipeRefreshLayout srl_camp;
    private GridLayoutManager mLayoutManager;
    private ActivityDetailAdapter myAdapter;//适配器
    private MyGridView gv_sign_up;//报名的人GridView
    /**
     * The adapter was given this same list instance, so getData must change it in place (clear,
     * addAll) and then notify the adapter. Assigning a new list would leave the adapter showing
     * the old rows.
     */
    private List<ActivityBriefintripEntity> dateList = new ArrayList<ActivityBriefintripEntity>();//列表的数据
    /**
     * This gates load-more from the scroll listener. getData sets it to false once a page comes
     * back shorter than PAGE_SIZE, so further scrolling sends no more requests.
     */
    private boolean isLoad = true;
    /**
     * This is the paging cursor. "0" asks for the first page, and after each non-empty page it
     * holds the id of the last row received. netState and jiazaiState also read it: while it is
     * "0" a failure fills the screen with the error view, otherwise it only shows a toast.
     */
    private String personId = "0";//用于分页的第一个ID(最后一个)
    private View ProgressBar, not_data_wifi, expandView;
    private ImageView not_wifi, iv_eventdetail_map;
    /**
     * lon and lat are copied as strings from the last loaded entity and passed to the map screen.
     * activitytitle holds the trip name.
     */
    private String activitytitle,lon, lat;
    private String reportContent;
    private  RelativeLayout rl_he_owner,rl_owner_sign_up;
    private ArrayList<AdEntity> adList;
    /**
     * This starts as an empty entity and is replaced by whatever getObject returns on each
     * successful load. It is passed as an extra to the sign-up screen and to the republish screen.
     */
    private SelfDrivingEntity selfDrivingEntity=new SelfDrivingEntity();
    private LinearLayout description_layout;
    /**
     * Each tap on the description layout flips this flag. When false, the description is collapsed
     * to CommonConstant.maxDescripLine lines.
     */
    private boolean isExpand;

    /**
     * The order matters. initViews must find the views before initEvents attaches listeners to
     * them. setDisable(false) blocks taps until data arrives, and getData(personId) starts with
     * the cursor still "0", so the first page is requested.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eventdetails);
        initViews();
        initEvents();
        setDisable(false);
        getData(personId);
    }

    /**
     * CALL_PHONE is requested at start with empty callbacks. The result reaches PermissionsManager
     * through onRequestPermissionsResult. The detail views are looked up in the inflated header,
     * not in the activity layout, because the adapter draws them as the list's first row. The
     * bottom buttons and the error and progress views belong to the activity layout.
     */
    @Override
    protected void initViews() {
        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(this,
                new String[]{Manifest.permission.CALL_PHONE}, new PermissionsResultAction() {
                    @Override
                    public void onGranted() {

                    }


                    @Override
                    public void onDenied(String permission) {

                    }
                });
        context = this;
        id = getIntent().getStringExtra("id");//获得传过来的活动id
        rlcancel = (RelativeLayout) findViewById(R.id.rl_top_left);//返回键
        rl_top_right=(RelativeLayout)findViewById(R.id.rl_top_right);
        iv_top_right=(ImageView)findViewById(R.id.iv_top_right);
        rl_top_right.setVisibility(View.VISIBLE);
        iv_top_right.setVisibility(View.VISIBLE);
        iv_top_right.setImageResource(R.mipmap.report);
        toptitle = (TextView) findViewById(R.id.tv_top_title);
        toptitle.setText(R.string.eventdetails);
        lv_ed = (RecyclerView) findViewById(R.id.lv_ed);//活动的列表
        srl_camp = (SwipeRefreshLayout) findViewById(R.id.srl_camp);//下拉刷新控件
        srl_camp.setColorSchemeResources(R.color.C1, R.color.C1);
        srl_camp.setOnRefreshListener(this);
        // 2.LayoutManager必须设置
        mLayoutManager = new GridLayoutManager(this,1);
        lv_ed.setLayoutManager(mLayoutManager);
        // 3.设置item的动画
        lv_ed.setItemAnimator(new DefaultItemAnimator());
        // The header and footer are inflated with no parent and handed to ActivityDetailAdapter,
        // which places them around the rows in dateList.
        View mHeadView = LayoutInflater.from(this).inflate(R.layout.listitem_headview_eventdetails, null, false);
        View mFootView = LayoutInflater.from(this).inflate(R.layout.progressbar_item, null, false);
        // These two footer views are the paging indicators. getData shows ll_progress_yes while
        // more pages may follow and hides both when the last page has arrived.
        ll_progress_yes = (LinearLayout) mFootView.findViewById(R.id.ll_progress_yes);
        ll_progress_no = (LinearLayout) mFootView.findViewById(R.id.ll_progress_no);
        //此布局的轮播图显示主图
        iv_main_baner=(CircleImageView)mHeadView.findViewById(R.id.iv_main_baner);
        rl_he_owner=(RelativeLayout)mHeadView.findViewById(R.id.rl_he_owner);
        myAdapter = new ActivityDetailAdapter(context, dateList, mHeadView, mFootView);
        lv_ed.setAdapter(myAdapter);
        avatar = (CircleImageView) mHeadView.findViewById(R.id.iv_ed_owner_avatar);//头像
        name = (TextView) mHeadView.findViewById(R.id.tv_ed_owner_name);//昵称
        assemblyaddress = (TextView) mHeadView.findViewById(R.id.tv_ed_assemblyaddress);////集结地址
        departuretime = (TextView) mHeadView.findViewById(R.id.tv_ed_departuretime);//出发时间
        activitydays = (TextView) mHeadView.findViewById(R.id.tv_ed_activitydays);//活动天数
        cost = (TextView) mHeadView.findViewById(R.id.tv_ed_cost);//费用
        costsource = (TextView) mHeadView.findViewById(R.id.tv_ed_costsource);//费用来源
        costdescription = (TextView) mHeadView.findViewById(R.id.tv_ed_costdescription);//费用说明
        title = (TextView) mHeadView.findViewById(R.id.tv_ed_title);//内容，说明，标题
        tv_eventdetails_plan = (TextView) mHeadView.findViewById(R.id.tv_eventdetails_plan);//活动安排的说明
        lv_planlist = (MultiListView) mHeadView.findViewById(R.id.lv_planlist);//活动安排的列表
        iv_headview_pic = (ImageCenterView) mHeadView.findViewById(R.id.iv_headview_pic);//轮播图
        ll_eventdetails_below=(LinearLayout)findViewById(R.id.ll_eventdetails_below);//底部按钮的父布局
        //底部的关注按钮
        btn_lt_follow=(Button)findViewById(R.id.btn_lt_follow);
        //底部的我要报名按钮
        btn_lt_brieftrip=(Button)findViewById(R.id.btn_lt_brieftrip);
        //底部的取消报名按钮
        btn_lt_baoming_cancle=(Button)findViewById(R.id.btn_lt_baoming_cancle);
        //底部的删除按钮
        btn_lt_delete=(Button)findViewById(R.id.btn_lt_delete);
        iv_eventdetail_map = (ImageView) mHeadView.findViewById(R.id.iv_eventdetail_map);//地图
        tv_eventdetails_time_pre = (TextView) mHeadView.findViewById(R.id.tv_eventdetails_time_pre);//时间前缀
        not_wifi=(ImageView)findViewById(R.id.not_wifi);
        tv_wifi=(TextView)findViewById(R.id.tv_wifi) ;
        btn_wifi=(Button)findViewById(R.id.btn_wifi);
        ProgressBar = findViewById(R.id.ProgressBar);//加载进度
        not_data_wifi = findViewById(R.id.not_data_wifi);
        tv_sign_up_pre=(TextView)mHeadView.findViewById(R.id.tv_ed_alreadyregisterednumber_pre);//报名的文本
        tv_sign_up = (TextView) mHeadView.findViewById(R.id.tv_ed_alreadyregisterednumber);//报名数量
        gv_sign_up=(MyGridView)mHeadView.findViewById(R.id.gv_sign_up);
        rl_owner_sign_up=(RelativeLayout)mHeadView.findViewById(R.id.rl_owner_sign_up);
        tv_sign_up_num=(TextView) mHeadView.findViewById(R.id.tv_sign_up_num);//已报名人数
        description_layout= (LinearLayout)mHeadView.findViewById(R.id.description_ed_layout);
        expandView= mHeadView.findViewById(R.id.expand_ed_view);
    }

    @Override
    protected void initEvents() {
        rlcancel.setOnClickListener(this);//返回键
        rl_top_right.setOnClickListener(this);
        rl_he_owner.setOnClickListener(this);//头像
        btn_lt_follow.setOnClickListener(this);//关注
        btn_lt_brieftrip.setOnClickListener(this);//我要报名
        btn_lt_baoming_cancle.setOnClickListener(this);//取消报名
        btn_wifi.setOnClickListener(this);//重新加载
        btn_lt_delete.setOnClickListener(this);//删除自己的活动
        assemblyaddress.setOnClickListener(this);
        iv_eventdetail_map.setOnClickListener(this);
        description_layout.setOnClickListener(this);
        // onLoadMore asks for the next page from the current personId cursor, but only while
        // isLoad is true. After a short page nothing more is requested until a refresh resets the
        // flag.
        lv_ed.addOnScrollListener(new RecycleViewScrollListener(mLayoutManager) {
            @Override
            public void onLoadMore() {
                if (isLoad) {
                    getData(personId);
                }
            }
        });
    }

    /**
     * The follow and sign-up buttons decide their action by comparing their current text with
     * string resources. For example, after postcallData sets the follow text to
     * followactivity_cancle, the next tap no longer matches followactivity and calls
     * cancleBrieftrip("1").
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_lt_follow://关注
                // The login flag is read from SPUtils under "sp_is_login" with a default of false.
                // Users who are not logged in are sent to LoginActivity instead.
                if ((boolean) SPUtils.get("sp_is_login", false)) {
                    String followState = btn_lt_follow.getText().toString().trim();
                    if (followState.equals(getResources().getString(R.string.followactivity))) {
                        postData();
                    }else {
                        cancleBrieftrip("1");
                    }
                } else {
                    startActivity(LoginActivity.class);
                }
                break;
            case R.id.btn_lt_brieftrip://我要报名
                if ((boolean) SPUtils.get("sp_is_login", false)) {
                    String baomingState = btn_lt_brieftrip.getText().toString().trim();
                    if (baomingState.equals(getResources().getString(R.string.signactivity))) {
                        // This uses request code 1. onActivityResult reloads the first page when
                        // the sign-up screen returns the extra "data" equal to "1".
                        startActivityForResult(new Intent(this, BrieftripActivity.class).putExtra("id", id).putExtra("selfDrivingEntity",selfDrivingEntity), 1);
                    }else {
                        cancleBrieftrip("0");
                    }
                } else {
                    startActivity(LoginActivity.class);
                }
                break;
            // The delete request is sent straight away. getData makes this button visible only
            // when the state is empty and the owner id equals the stored user id.
            case R.id.btn_lt_delete:
                deleteData();
                break;
            case R.id.btn_lt_baoming_cancle://取消报名
                String comment=btn_lt_baoming_cancle.getText().toString().trim();
                // This button has several roles, chosen by its text. pinjia_dai opens the comment
                // screen with request code 2. chongxinfabu opens LaunchActivity with the loaded
                // entity. Any other text (in progress, evaluated, expired) falls through and does
                // nothing.
                if(comment.equals(getResources().getString(R.string.pinjia_dai))){
                    startActivityForResult(new Intent(this, SelfDriverCommentActivity.class).putExtra("id",id), 2);
                }else if(comment.equals(getResources().getString(R.string.chongxinfabu))){
                    startActivity(new Intent(this, LaunchActivity.class).putExtra("entity",selfDrivingEntity));
                }

                break;
            case R.id.rl_top_left://返回键
                finish();
                break;
            case R.id.rl_top_right://举报按钮
                if ((boolean) SPUtils.get("sp_is_login", false)) {
                    // The item the user picks comes back through onClick(int), which sends the
                    // matching report text.
                    ActionSheet.showSheet(this,this,this,2);
                } else {
                    startActivity(LoginActivity.class);
                }
                break;
            case R.id.rl_he_owner:
                // userid is null before the first load, but rl_he_owner stays disabled until a
                // load succeeds.
                startActivity(new Intent(this, PersonalDetailsActivity.class).putExtra("userid",userid));
                break;
            case R.id.tv_ed_assemblyaddress://跳转到地图
            case R.id.iv_eventdetail_map:
                // Fine location is requested first. The map screen opens only from onGranted, with
                // lat and lon as the loaded strings, and a denial does nothing.
                PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new PermissionsResultAction() {
                            @Override
                            public void onGranted() {
                                startActivity(new Intent(EventDetailsActivity.this, LookLocationMapActivity.class)
                                        .putExtra("lat", lat).putExtra("lon", lon));
                            }

                            @Override
                            public void onDenied(String permission) {

                            }
                        });
                break;
            case R.id.description_ed_layout:
                // The flag is flipped first so the branch below follows the new state: true grows
                // the view, false shrinks it.
                isExpand = !isExpand;
                // Clearing the running animation means that if a tap comes mid-animation, the new
                // one starts from whatever height was last set.
                costdescription.clearAnimation();
                // 获取开始的高度
                final int startValue = costdescription.getHeight();
                // 需要伸展的高度
                final int heightDelta;
                final int durationMillis = 350;
                if (isExpand) {
                    // 需要伸展至内容的实际高度：内容高度=行数 * 行高
                    heightDelta = costdescription.getLineHeight() * costdescription.getLineCount() - startValue;

                    // Rotates the arrow from 0 to 180 degrees about its centre. setFillAfter keeps
                    // the final rotation after the animation ends.
                    RotateAnimation animation = new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    animation.setDuration(durationMillis);
                    animation.setFillAfter(true);
                    expandView.startAnimation(animation);
                } else {
                    // 缩回最大行
                    heightDelta = costdescription.getLineHeight() * CommonConstant.maxDescripLine - startValue;
                    RotateAnimation animation = new RotateAnimation(180, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    animation.setDuration(durationMillis);
                    animation.setFillAfter(true);
                    expandView.startAnimation(animation);
                }
                // interpolatedTime runs from 0 to 1, and each frame sets the height to startValue
                // + heightDelta*t. In the expand example, at t = 0.5 the height is 120 + 100 =
                // 220.
                Animation animation = new Animation() {
                    @Override
                    protected void applyTransformation(float interpolatedTime, Transformation t) {
                        costdescription.setHeight((int) (startValue + heightDelta * interpolatedTime));
                    }
                };
                animation.setDuration(durationMillis);
                costdescription.startAnimation(animation);
                break;
            case R.id.btn_wifi:
                // Retry hides the error view, shows the spinner and asks for the first page again.
                not_data_wifi.setVisibility(View.GONE);
                ProgressBar.setVisibility(View.VISIBLE);
                getData("0");
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && data != null) {
            if (data.getStringExtra("data").equals("1")) {
                getData("0");
            }
        }else if (requestCode == 2 && data != null) {
            if (data.getStringExtra("data").equals("1")) {
                ll_eventdetails_below.setVisibility(View.GONE);
                btn_lt_baoming_cancle.setVisibility(View.VISIBLE);
                btn_lt_delete.setVisibility(View.GONE);
                btn_lt_baoming_cancle.setBackgroundResource(R.drawable.shape_button_yuanjiao_c6);
                btn_lt_baoming_cancle.setTextColor(getResources()
                        .getColor(R.color.C3));
                btn_lt_baoming_cancle.setText(getResources().getString(R.string.yipingjia));
                btn_lt_baoming_cancle.setEnabled(false);
            }
        }
    }

    /**
     * 下拉刷新处理
     */

    @Override
    public void onRefresh() {
        // Pull-to-refresh asks for cursor "0", so a successful response clears dateList before
        // appending. The personId field itself is not reset here.
        getData("0");
    }

    /**
     * 获取网络数据
     */

    protected void getData(final String tid) {
        // When offline no request is made. netState shows the error view only while personId is
        // "0", and the refresh spinner is stopped here because onFinish will not run.
        if (!isConnectNet()) {
            netState();
            srl_camp.setRefreshing(false);
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("id", id);
        // The stored user id defaults to an empty string when none is saved.
        map.put("userId",(String)SPUtils.get("sp_user_id",""));
        map.put("personId",tid);
        map.put("pageSize", CommonConstant.PAGE_SIZE);
        HttpUtils.httpPost("http://api.example/drive-travel/api/driving/drivingInfo.json", map, new JsonHttpResponseHandler() {
            String error = "数据加载失败！";

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Log.i("Main1","约驾详情:"+response.toString());
                // A null result from getJsonObject goes to jiazaiState. Anything non-null enables
                // the controls and hides the progress and error views, even if parsing below fails
                // afterwards.
                JSONObject result = HttpUtils.getJsonObject(context, response, error);
                if (result != null) {
                    // A first-page or refresh response replaces the list instead of adding to it.
                    if(tid.equals("0")){
                        dateList.clear();
                    }
                    setDisable(true);
                    ProgressBar.setVisibility(View.GONE);
                    not_data_wifi.setVisibility(View.GONE);
                    SelfDrivingEntity entity=new SelfDrivingEntity();
                    try {
                        // A JSONException thrown by getObject or by the array reads below is
                        // caught at the end and shown through jiazaiState.
                        selfDrivingEntity=entity.getObject(result);
                        if(selfDrivingEntity==null){
                            jiazaiState();
                        }else {
                            userid=selfDrivingEntity.getUserid();
                            name.setText(selfDrivingEntity.getNickname());
                            assemblyaddress.setText(selfDrivingEntity.getAddress());
                            imageLoad.displayImage(selfDrivingEntity.getFace(), avatar, ImageUtils.imageFace());
                            departuretime.setText(TimeUtils.stringForm(selfDrivingEntity.getAggregationTime(),"yyyy-MM-dd HH:mm"));
                            activitydays.setText(selfDrivingEntity.getDay());
                            cost.setText(selfDrivingEntity.getFree()+"元/人");
                            costsource.setText(selfDrivingEntity.getFreeSouce());
                            costdescription.setText(selfDrivingEntity.getExplain());
                            // On every load the description is fixed at maxDescripLine lines tall,
                            // whatever its length.
                            costdescription.setHeight(costdescription.getLineHeight() * CommonConstant.maxDescripLine);
                            // getLineCount is only reliable after layout, so the arrow's
                            // visibility is decided in a posted Runnable. The arrow shows only
                            // when the text has more lines than the collapsed height holds.
                            costdescription.post(new Runnable() {
                                @Override
                                public void run() {
                                    // 当内容的行数大于最大行数时做显示操作，否则隐藏
                                    expandView.setVisibility(costdescription.getLineCount() > CommonConstant.maxDescripLine ? View.VISIBLE : View.GONE);
                                }
                            });
                            activitytitle=selfDrivingEntity.getName();
                            title.setText(selfDrivingEntity.getName());
                            //集结类型为1时显示出发时间，否则显示集结时间
                            if(selfDrivingEntity.getAggregationType().equals("1")){
                                tv_eventdetails_time_pre.setText("出发时间");
                            }else {
                                tv_eventdetails_time_pre.setText("集结时间");
                            }

                            lon=selfDrivingEntity.getLon();
                            lat =selfDrivingEntity.getLat();
                            // The if-chain below compares state with string codes. A value outside
                            // empty and "0" to "6" matches no branch, so the buttons keep their
                            // previous visibility and text.
                            String state=selfDrivingEntity.getIsFollow();
                            //空，未参与。0，已报名，1，关注，2，待评价，3，已评价，4，重新发布，5，进行中，6，已过期
                            //未参与，需要关注和参与2个按钮
                            if(TextUtils.isEmpty(state)){
                                // An empty state on the user's own trip shows only the delete
                                // button. Anyone else sees the follow and sign-up bar.
                                if(selfDrivingEntity.getUserid().equals((String)SPUtils.get("sp_user_id",""))){
                                    //自己发起的活动，只显示删除按钮
                                    ll_eventdetails_below.setVisibility(View.GONE);
                                    btn_lt_baoming_cancle.setVisibility(View.GONE);
                                    btn_lt_delete.setVisibility(View.VISIBLE);
                                }else {
                                    ll_eventdetails_below.setVisibility(View.VISIBLE);
                                    btn_lt_baoming_cancle.setVisibility(View.GONE);
                                    btn_lt_delete.setVisibility(View.GONE);
                                }
                                //关注，需要取消关注和参与2个按钮
                            }else if(state.equals("1")){
                                ll_eventdetails_below.setVisibility(View.VISIBLE);
                                btn_lt_baoming_cancle.setVisibility(View.GONE);
                                btn_lt_delete.setVisibility(View.GONE);
                                // State "1" changes only the follow text. The sign-up text keeps
                                // whatever it showed before.
                                btn_lt_follow.setText(getResources().getString(R.string.followactivity_cancle));
                                //参与，需要取消报名这一个按钮
                            }else if(state.equals("0")){
                                ll_eventdetails_below.setVisibility(View.VISIBLE);
                                btn_lt_baoming_cancle.setVisibility(View.GONE);
                                btn_lt_delete.setVisibility(View.GONE);
                                // When signed up, sign-up becomes cancel. The follow button is
                                // reset to "follow", greyed with C3 and disabled, so it cannot be
                                // tapped while signed up.
                                btn_lt_brieftrip.setText(getResources().getString(R.string.signactivity_cancle));
                                btn_lt_follow.setText(getResources().getString(R.string.followactivity));
                                btn_lt_follow.setTextColor(getResources().getColor(R.color.C3));
                                btn_lt_follow.setEnabled(false);
                                //待评价，只需要待评价这一个按钮
                            }else if(state.equals("2")){
                                ll_eventdetails_below.setVisibility(View.GONE);
                                btn_lt_baoming_cancle.setVisibility(View.VISIBLE);
                                btn_lt_delete.setVisibility(View.GONE);
                                // With this text, a tap opens the comment screen through the
                                // pinjia_dai case in onClick.
                                btn_lt_baoming_cancle.setText(getResources().getString(R.string.pinjia_dai));
                                //已评价，只需要已评价这一个按钮
                            }else if(state.equals("3")){
                                ll_eventdetails_below.setVisibility(View.GONE);
                                btn_lt_baoming_cancle.setVisibility(View.VISIBLE);
                                btn_lt_delete.setVisibility(View.GONE);
                                btn_lt_baoming_cancle.setBackgroundResource(R.drawable.shape_button_yuanjiao_c6);
                                btn_lt_baoming_cancle.setTextColor(getResources()
                                        .getColor(R.color.C3));
                                btn_lt_baoming_cancle.setText(getResources().getString(R.string.yipingjia));
                                btn_lt_baoming_cancle.setEnabled(false);
                                //重新发布，只需要重新发布这一个按钮
                            }else if(state.equals("4")){
                                ll_eventdetails_below.setVisibility(View.GONE);
                                btn_lt_baoming_cancle.setVisibility(View.VISIBLE);
                                btn_lt_delete.setVisibility(View.GONE);
                                // With this text, a tap opens LaunchActivity with the loaded
                                // entity through the chongxinfabu case in onClick.
                                btn_lt_baoming_cancle.setText(getResources().getString(R.string.chongxinfabu));
                                tv_sign_up.setText(selfDrivingEntity.getEvCount());
                                tv_sign_up_pre.setText(getResources().getString(R.string.yipingjia));
                                //只需要进行中，这一个按钮
                            }else if(state.equals("5")){
                                ll_eventdetails_below.setVisibility(View.GONE);
                                btn_lt_baoming_cancle.setVisibility(View.VISIBLE);
                                btn_lt_delete.setVisibility(View.GONE);
                                btn_lt_baoming_cancle.setText(getResources().getString(R.string.jinxingzhong));
                                //已过期，只需要已过期这一个按钮
                            }else if(state.equals("6")){
                                ll_eventdetails_below.setVisibility(View.GONE);
                                btn_lt_baoming_cancle.setVisibility(View.VISIBLE);
                                btn_lt_delete.setVisibility(View.GONE);
                                btn_lt_baoming_cancle.setBackgroundResource(R.drawable.shape_button_yuanjiao_c6);
                                btn_lt_baoming_cancle.setTextColor(getResources()
                                        .getColor(R.color.C3));
                                btn_lt_baoming_cancle.setText(getResources().getString(R.string.yiguoqi));
                                btn_lt_baoming_cancle.setEnabled(false);
                            }
                            String plan=selfDrivingEntity.getSimpleplan();
                            tv_eventdetails_plan.setText(plan);
                            palnListAdpater=new PlanListAdapter(context,selfDrivingEntity.getPlanList());
                            lv_planlist.setAdapter(palnListAdpater);
                            // Each picture URL is wrapped in an AdEntity for the carousel. The
                            // carousel is updated only when at least one picture exists, so an
                            // empty array leaves its previous images.
                            String[] pics= selfDrivingEntity.getPics();
                            ArrayList<AdEntity> adsList = new ArrayList<>();
                            for (int i = 0; i < pics.length; i++) {
                                String pic = pics[i];
                                AdEntity ads = new AdEntity();
                                ads.setAdimg(pic);
                                adsList.add(ads);
                            }
                            if (adsList.size() != 0) {
                                iv_headview_pic.setImageResources(adsList, mAdCycleViewListener);
                            }

                            List<ActivityBriefintripEntity> danList = null;
                            ActivityBriefintripEntity activityBriefintripEntity=new ActivityBriefintripEntity();
                            // For empty, "0" and "1" states, the list rows are the sign-ups from
                            // "userList", filtered through getArray with the owner's id. For later
                            // states, the rows are comments from "deList", and the sign-up avatars
                            // move to the gv_sign_up grid along with the sign-up count.
                            if(TextUtils.isEmpty(state)||state.equals("0")||state.equals("1")){
                                tv_sign_up.setText(selfDrivingEntity.getPeopleCount());
                                tv_sign_up_pre.setText(getResources().getString(R.string.yibaoming));
                                danList=activityBriefintripEntity.getArray(result.getJSONArray("userList"),selfDrivingEntity.getUserid());
                                rl_owner_sign_up.setVisibility(View.GONE);
                            }else {
                                tv_sign_up.setText(selfDrivingEntity.getEvCount());
                                tv_sign_up_pre.setText(getResources().getString(R.string.yipingjia));
                                danList=activityBriefintripEntity.getCommentArray(result.getJSONArray("deList"));
                                rl_owner_sign_up.setVisibility(View.VISIBLE);
                                tv_sign_up_num.setText("已报名"+selfDrivingEntity.getPeopleCount()+"人");
                                List<ActivityBriefintripEntity> faceList=activityBriefintripEntity.getArray(result.getJSONArray("userList"),selfDrivingEntity.getUserid());
                                FaceAdapter faceAdapter=new FaceAdapter(faceList);
                                gv_sign_up.setAdapter(faceAdapter);
                            }
                            // A null page is treated as a load failure. An empty page is accepted
                            // and simply ends paging.
                            if (danList == null ){
                                jiazaiState();
                            }else{
                                // The cursor moves only when rows arrived, so an empty page keeps
                                // the old cursor.
                                if(danList.size()!=0){
                                    personId=danList.get(danList.size()-1).getId();
                                }
                                // PAGE_SIZE is a string and is parsed here. Example with "10": 7
                                // rows sets isLoad to false and hides the footer; 10 rows keeps
                                // isLoad true and shows ll_progress_yes, so the next scroll asks
                                // for rows after the last id.
                                if (danList.size() < Integer.parseInt(CommonConstant.PAGE_SIZE)) {
                                    ll_progress_yes.setVisibility(View.GONE);
                                    ll_progress_no.setVisibility(View.GONE);
                                    isLoad = false;
                                } else {
                                    isLoad = true;
                                    ll_progress_yes.setVisibility(View.VISIBLE);
                                    ll_progress_no.setVisibility(View.GONE);
                                }
                                dateList.addAll(danList);
                                myAdapter.notifyDataSetChanged();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        jiazaiState();
                    }
                }else {
                    jiazaiState();
                }
            }

            // Failure overloads for JSON object, JSON array and string bodies all end in
            // jiazaiState, so any failed request shows the same error display.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                jiazaiState();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                jiazaiState();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                jiazaiState();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                srl_camp.setRefreshing(false);
            }
        });
    }
    /**
     * type is sent as "follow": "0" cancels a sign-up, "1" cancels a follow. Offline, it returns
     * without any message. On success, cancelling a sign-up resets both buttons and reloads the
     * first page, while unfollowing only restores the follow text.
     */
    protected void cancleBrieftrip(final String type){
        if (!isConnectNet()) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("userId",(String)SPUtils.get("sp_user_id",""));
        map.put("drivingId",id);
        map.put("follow",type);
        Log.i("Main1","取消报名或关注"+map.toString());
        HttpUtils.httpPost("http://api.example/drive-travel/api/driving/deleteDrivingPerson.json",map, new JsonHttpResponseHandler(){
            String error = "取消失败！";
            @Override
            public void onStart() {
                super.onStart();
            }
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Log.i("Main1","取消报名或关注"+response);
                String result = HttpUtils.getStrings(context, response, error);
                if (result != null) {
                    //取消报名
                    if(type.equals("0")){
                        btn_lt_brieftrip.setText(getResources().getString(R.string.signactivity));
                        btn_lt_follow.setText(getResources().getString(R.string.followactivity));
                        btn_lt_follow.setTextColor(getResources().getColor(R.color.C2));
                        btn_lt_follow.setEnabled(true);
                        toastLong("您已取消报名，并从活动聊天群中退出");
                        getData("0");
                        //取消关注
                    }else {
                        toastLong("您已取消关注，并从活动聊天群中退出");
                        btn_lt_follow.setText(getResources().getString(R.string.followactivity));
                    }

                } else {
                    toastShort(error);
                }
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                toastShort(error);
            }
        });
    }
    /**
     * Sends a follow request with follow "1" for this trip. The reply is handled by the shared
     * postcallData field, and when offline nothing is sent.
     */
    protected void postData() {
        if (!isConnectNet()) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("userId", (String) SPUtils.get("sp_user_id",""));
        map.put("drivingId", id);
        map.put("follow","1");
        HttpUtils.httpPost("http://api.example/drive-travel/api/driving/addDrivingPerson.json", map, postcallData);
        Log.i("Main1","关注约驾"+map.toString());
    }
    /**
     * 关注的返回数据
     */
    public JsonHttpResponseHandler postcallData = new JsonHttpResponseHandler() {
        String error = "关注失败！";

        @Override
        public void onStart() {
            super.onStart();
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            Log.i("Main1","关注约驾"+response);
            String result = HttpUtils.getStrings(context, response, error);
            if (result != null) {
                btn_lt_follow.setText(getResources().getString(R.string.followactivity_cancle));
                toastLong("报名成功，发起人邀请您进入了活动聊天群，请从消息入口进入查看。");
            } else {
                toastShort(error);
            }
        }
        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            super.onFailure(statusCode, headers, responseString, throwable);
            toastShort(error);
        }
    };
    /**
     * The reply goes to the handler field of the same name, which closes this screen on success.
     * The request is skipped when offline.
     */
    protected void deleteData() {
        if (!isConnectNet()) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("userId", (String) SPUtils.get("sp_user_id",""));
        map.put("drivingId", id);
        Log.i("Main1","删除约驾"+map.toString());
        HttpUtils.httpPost("http://api.example/drive-travel/api/driving/deleteDriving.json", map, deleteData);
    }
    /**
     * 删除的返回数据
     */
    public JsonHttpResponseHandler deleteData = new JsonHttpResponseHandler() {
        String error = "删除失败！";

        @Override
        public void onStart() {
            super.onStart();
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            Log.i("Main1","删除约驾"+response);
            String result = HttpUtils.getStrings(context, response, error);
            if (result != null) {
                finish();
            } else {
                toastShort(error);
            }
        }
        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            super.onFailure(statusCode, headers, responseString, throwable);
            toastShort(error);
        }
    };
    /**
     * 是否有网状态
     */
    private void netState() {
        if(personId.equals("0")) {
            not_data_wifi.setVisibility(View.VISIBLE);
            ProgressBar.setVisibility(View.GONE);
        }
    }

    /**
     * 加载数据失败状态
     */

    private void jiazaiState() {
        if(personId.equals("0")){
            String txt=getResources().getString(R.string.jiazaishibai);
            ProgressBar.setVisibility(View.GONE);
            not_data_wifi.setVisibility(View.VISIBLE);
            not_wifi.setBackgroundResource(R.mipmap.jiazaishibai);
            tv_wifi.setText(txt);
        }else {
            toastShort("加载数据失败");
        }
    }

    /**
     * 界面中控件是否可点击
     *
     * @param flag true 可以点击
     */
    private void setDisable(boolean flag) {
        rl_he_owner.setEnabled(flag);
        btn_lt_follow.setEnabled(flag);
        btn_lt_brieftrip.setEnabled(flag);
        btn_lt_baoming_cancle.setEnabled(flag);
        btn_lt_delete.setEnabled(flag);
        assemblyaddress.setEnabled(flag);
        iv_eventdetail_map.setEnabled(flag);
        description_layout.setEnabled(flag);
    }

    //轮播图点击监听
    private ImageCenterView.ImageCycleViewListener mAdCycleViewListener = new ImageCenterView.ImageCycleViewListener() {

        @Override
        public void onImageClick(int position, View imageView) {
        }
    };
    @Override
    public void onClick(int whichButton) {
        switch (whichButton) {
            case 1:
                reportContent="色情信息";
                report(reportContent);
                break;
            case 2:
                reportContent="广告等垃圾信息";
                report(reportContent);
                break;
            case 3:
                reportContent="不友善、违规或敏感政治内容";
                report(reportContent);
                break;
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {

    }
    /**
     * When offline, netState shows the error view only if no page has loaded, and no report is
     * sent. Otherwise the trip id is posted as targetId with type "1" and the chosen category
     * text.
     */
    private void report(String content){
        if (!isConnectNet()) {
            netState();
        }else {
            Map<String, String> map = new HashMap<>();
            map.put("userId", (String) SPUtils.get("sp_user_id",""));
            map.put("targetId", id);
            map.put("type","1");
            map.put("content", content);
            HttpUtils.httpPost("http://api.example/drive-travel/api/system/addSystemHandle.json", map, reportData);
        }
    }
    public JsonHttpResponseHandler reportData = new JsonHttpResponseHandler() {
        String error = "举报失败";
        @Override
        public void onStart() {
            super.onStart();
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            String result = HttpUtils.getStrings(context, response, error);
            // This handler needs a non-empty result string, while the follow and delete handlers
            // only check for non-null.
            if (!TextUtils.isEmpty(result)) {
                toastShort("举报成功");
            } else {
                toastShort(error);
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            super.onFailure(statusCode, headers, responseString, throwable);
            // The failure toast shows the raw response string instead of the handler's error text.
            toastShort(responseString);
        }
    };
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
    }
    /**
     * Shows sign-up avatars in the header grid for trips past the sign-up stage. It reads the list
     * it was given, and the activity builds a fresh adapter on each load.
     */
    public class FaceAdapter extends BaseAdapter {
        private List<ActivityBriefintripEntity> faceList;
        private LayoutInflater inflater = LayoutInflater.from(context);
        public FaceAdapter(List<ActivityBriefintripEntity> faceList) {
            this.faceList=faceList;
        }

        @Override
        public int getCount() {
            // The grid shows at most 6 avatars. Example: 9 people gives 6, 4 gives 4, and a null
            // list gives 0.
            int count=0;
            if(faceList==null){
                count=0;
            }else {
                if(faceList.size()>6){
                    count=6;
                }else {
                    count=faceList.size();
                }
            }
            return count;
        }

        @Override
        public Object getItem(int position) {
            return faceList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder=null;
            // Reuses a recycled row and its cached image view when one exists. A new row is
            // inflated only when convertView is null.
            if(convertView==null){
                viewHolder=new ViewHolder();
                convertView=inflater.inflate(R.layout.item_face,null);
                viewHolder.image=(CircleImageView) convertView.findViewById(R.id.iv_face);
                convertView.setTag(viewHolder);
            }else {
                viewHolder=(ViewHolder) convertView.getTag();
            }
            ActivityBriefintripEntity entity=faceList.get(position);
            // Loads the person's face URL into the round image with the imageFace display options.
            imageLoad.displayImage(entity.getFace(), viewHolder.image,  ImageUtils.imageFace());
            return convertView;
        }
        public class ViewHolder{
            private CircleImageView image;
        }
    }
}
