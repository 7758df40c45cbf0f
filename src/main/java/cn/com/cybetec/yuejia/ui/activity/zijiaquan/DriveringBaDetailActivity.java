/*
 * Shows one drive-circle post that arrives in the intent as a DriveRingEntity. The header view is
 * filled at once from that entity, while the comments and the list of likers are fetched page by
 * page from the server and fed into a RecyclerView through BaCommentAdapter. getData drives the
 * loading. The field id is the paging cursor: "0" before any page arrives, afterwards the id of
 * the last comment received. isLoad decides whether the scroll listener may ask for the next page,
 * and a successful parse re-enables the header buttons that onCreate disabled. Liking, commenting
 * and reporting each post a form map; like and comment successes update the counters and views
 * locally instead of reloading, and the top-left back control hands the updated counts to the
 * caller with result code 1.
 */
package cn.com.cybetec.yuejia.ui.activity.zijiaquan;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.cybetec.yuejia.R;
import cn.com.cybetec.yuejia.constant.CommonConstant;
import cn.com.cybetec.yuejia.entity.CommentInfo;
import cn.com.cybetec.yuejia.entity.DriveRingEntity;
import cn.com.cybetec.yuejia.entity.MyInfo;
import cn.com.cybetec.yuejia.ui.activity.LoginActivity;
import cn.com.cybetec.yuejia.ui.activity.MyBaseActivity;
import cn.com.cybetec.yuejia.ui.activity.yuejia.PersonalDetailsActivity;
import cn.com.cybetec.yuejia.ui.activity.yuejia.RecycleViewScrollListener;
import cn.com.cybetec.yuejia.ui.adapter.BaCommentAdapter;
import cn.com.cybetec.yuejia.ui.adapter.BaImageAdapter;
import cn.com.cybetec.yuejia.utils.HttpUtils;
import cn.com.cybetec.yuejia.utils.ImageUtils;
import cn.com.cybetec.yuejia.utils.SPUtils;
import cn.com.cybetec.yuejia.utils.ScreenUtils;
import cn.com.cybetec.yuejia.utils.TimeUtils;
import cn.com.cybetec.yuejia.widget.CircleImageView;
import cn.com.cybetec.yuejia.widget.MyGridView;
import cn.com.cybetec.yuejia.widget.ZanLinearLayout;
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
 * @ 描述：自驾圈详情界面
 * @ 类名：DriveringBaDetailActivity
 */
@SuppressWarnings("deprecation")
public class DriveringBaDetailActivity extends MyBaseActivity implements
        View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, ActionSheet.OnActionSheetSelected,
        DialogInterface.OnCancelListener {

    /**
     * Adapter that also owns the header and footer views. It is given myList itself, so every
     * change to myList must be followed by notifyDataSetChanged for the rows to match.
     */
    private BaCommentAdapter myAdaper = null;

    private Context context;

    /**
     * All comments shown so far. Pages are appended; the list is cleared only when a first-page
     * ("0") response arrives, or when a new comment is inserted at index 0 after a successful
     * post.
     */
    private List<CommentInfo> myList = new ArrayList<CommentInfo>();

    /**
     * Comments of the most recently parsed page. Its size decides whether more pages exist and
     * supplies the next cursor.
     */
    private List<CommentInfo> danList = null;

    /**
     * Picture URLs of the post. Its length chooses which of the three picture views in the header
     * is shown.
     */
    private String[] imageList = null;

    private DriveRingEntity entity;

    private SwipeRefreshLayout srl;

    private RecyclerView listView;

    private GridLayoutManager mLayoutManager;

    /**
     * Gate for load-more. It starts true, becomes false once a page comes back shorter than
     * PAGE_SIZE, and becomes true again after any full page.
     */
    private boolean isLoad = true;

    private View ProgressBar, not_data_wifi;

    private RelativeLayout ll_back, rlcampall;

    private LinearLayout ll_progress_yes, ll_progress_no,
            pup_friendscircledetails_ll_bottom;

    private TextView toptitle, post_input_send, tv_ba_detail_name,
            tv_ba_detail_time, tv_ba_detail_title, tv_ba_detail_content,
            tv_ba_detail_city, tv_ba_detail_zannum, tv_ba_detail_tienum,
            tv_ba_detail_city_pre, tv_wifi;

    private CircleImageView iv_ba_detail_face;

    private EditText post_comment_input;

    private LinearLayout ll_ba_detail_zan, ll_ba_detail_comment, ll_zan_name;

    private ZanLinearLayout tv_zan_name;

    private ImageView iv_ba_detail_picture, ivcampall, not_wifi;

    private Button btn_wifi;

    /**
     * Users who liked the post. The list is cleared and rebuilt from laudList on every successful
     * load; a local like does not add to it.
     */
    private List<MyInfo> listLaud = new ArrayList<MyInfo>();

    private MyGridView gv_ba_detail_nomal, gv_ba_detail_picture4;

    /**
     * zwidth is the screen width, qiWidth the outer margin and qWidth the gap between images.
     * width and width2 are the cell sizes for the three-column and two-column picture grids, all
     * computed once in initViews.
     */
    private int zwidth, qiWidth, qWidth, width, width2;

    /**
     * Counts shown in the header. They are seeded from the entity, raised by one locally after a
     * successful like or comment, and returned to the caller from the back control.
     */
    private int zanNum = 0, commentNum = 0;

    /**
     * id is the paging cursor sent as "id". userid is the post author, opened from the avatar.
     * strategyId identifies the post in every request. content keeps the comment text between
     * sending and the server reply.
     */
    private String content, userid = "", id = "0", strategyId = "";

    /**
     * Order matters here: views must exist before initEvents attaches listeners, and the first
     * load must start only after both are in place.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ba_detail);
        initViews();
        initEvents();
        // Header actions stay disabled until the first successful load, so no like, comment or
        // picture tap happens before the post's comments and likers are known.
        setDisable(false);
        // id still holds "0" at this point, so this call requests the first page.
        getData(id);
    }

    @Override
    protected void initViews() {
        // The "entity" extra must be present. strategyId and every header value below are read
        // from it, so a missing extra fails here.
        context = this;
        entity = (DriveRingEntity) getIntent().getSerializableExtra("entity");
        strategyId = entity.getId();
        rlcampall = (RelativeLayout) findViewById(R.id.rl_top_right);
        rlcampall.setVisibility(View.VISIBLE);
        ivcampall = (ImageView) findViewById(R.id.iv_top_right);
        ivcampall.setVisibility(View.VISIBLE);
        ivcampall.setImageResource(R.mipmap.report);
        ll_back = (RelativeLayout) findViewById(R.id.rl_top_left);
        toptitle = (TextView) findViewById(R.id.tv_top_title);
        toptitle.setText("帖子详情");
        listView = (RecyclerView) findViewById(R.id.rlv_cp_list);
        // A GridLayoutManager with one span lays the rows out as a plain vertical list. The same
        // manager is handed to the scroll listener for its load-more checks.
        mLayoutManager = new GridLayoutManager(this, 1);
        listView.setLayoutManager(mLayoutManager);
        listView.setItemAnimator(new DefaultItemAnimator());
        srl = (SwipeRefreshLayout) findViewById(R.id.srl_camp);
        srl.setColorSchemeResources(R.color.C1, R.color.C1);
        srl.setOnRefreshListener(this);

        // The header is inflated with srl only to supply layout params and is not attached. The
        // adapter places the header and the loading footer around the comment rows.
        View mHeadView = LayoutInflater.from(this).inflate(
                R.layout.row_ba_detail_head, srl, false);
        View mFootView = LayoutInflater.from(this).inflate(
                R.layout.progressbar_item, null, false);
        ll_progress_yes = (LinearLayout) mFootView
                .findViewById(R.id.ll_progress_yes);
        ll_progress_no = (LinearLayout) mFootView
                .findViewById(R.id.ll_progress_no);
        // The footer's two progress rows are kept so getData can show or hide the "loading more"
        // row as paging ends.
        myAdaper = new BaCommentAdapter(context, myList, mHeadView, mFootView);
        listView.setAdapter(myAdaper);

        ll_ba_detail_zan = (LinearLayout) mHeadView
                .findViewById(R.id.ll_ba_detail_zan);// 点赞
        ll_ba_detail_comment = (LinearLayout) mHeadView
                .findViewById(R.id.ll_ba_detail_comment);// 评论
        ll_zan_name = (LinearLayout) mHeadView.findViewById(R.id.ll_zan_name);
        tv_zan_name = (ZanLinearLayout) mHeadView
                .findViewById(R.id.tv_zan_name);
        tv_ba_detail_zannum = (TextView) mHeadView
                .findViewById(R.id.tv_ba_detail_zannum);
        tv_ba_detail_tienum = (TextView) mHeadView
                .findViewById(R.id.tv_ba_detail_tienum);
        iv_ba_detail_face = (CircleImageView) mHeadView
                .findViewById(R.id.iv_ba_detail_face);//头像
        tv_ba_detail_name = (TextView) mHeadView
                .findViewById(R.id.tv_ba_detail_name);//昵称
        tv_ba_detail_time = (TextView) mHeadView
                .findViewById(R.id.tv_ba_detail_time);// 时间
        tv_ba_detail_title = (TextView) mHeadView
                .findViewById(R.id.tv_ba_detail_title);//标题
        tv_ba_detail_content = (TextView) mHeadView
                .findViewById(R.id.tv_ba_detail_content);//内容
        tv_ba_detail_city = (TextView) mHeadView
                .findViewById(R.id.tv_ba_detail_city);//城市
        tv_ba_detail_city_pre = (TextView) mHeadView
                .findViewById(R.id.tv_ba_detail_city_pre);
        gv_ba_detail_nomal = (MyGridView) mHeadView
                .findViewById(R.id.gv_ba_detail_nomal);
        gv_ba_detail_picture4 = (MyGridView) mHeadView
                .findViewById(R.id.gv_ba_detail_picture4);
        iv_ba_detail_picture = (ImageView) mHeadView
                .findViewById(R.id.iv_ba_detail_picture);// 单张图片
        pup_friendscircledetails_ll_bottom = (LinearLayout) findViewById(R.id.pup_friendscircledetails_ll_bottom);
        post_comment_input = (EditText) findViewById(R.id.post_comment_input);
        post_input_send = (TextView) findViewById(R.id.post_input_send);//发送
        not_wifi = (ImageView) findViewById(R.id.not_wifi);// 网络图片
        tv_wifi = (TextView) findViewById(R.id.tv_wifi);// 网络提示
        btn_wifi = (Button) findViewById(R.id.btn_wifi);
        ProgressBar = findViewById(R.id.ProgressBar);// 滚动条
        not_data_wifi = findViewById(R.id.not_data_wifi);
        // Example: if the screen width is 1080 and the two margins come back as 90 and 9, width =
        // (1080 - 90 - 18) / 3 = 324 and width2 = (1080 - 90 - 9) / 2 = 490 after integer
        // division.
        zwidth = ScreenUtils.getScreenWidth(context);
        qiWidth = ScreenUtils.dp2px(context, 30);
        qWidth = ScreenUtils.dp2px(context, 3);
        width = (zwidth - qiWidth - qWidth * 2) / 3;// 在九宫格图中宽度
        width2 = (zwidth - qiWidth - qWidth) / 2;// 只有四张图时候的宽度

        // Both counts must be numeric strings. parseInt throws NumberFormatException otherwise,
        // which would stop onCreate before the view is usable.
        zanNum = Integer.parseInt(entity.getZanNum());
        commentNum = Integer.parseInt(entity.getCommentNum());
        tv_ba_detail_name.setText(entity.getNickname());
        tv_ba_detail_time.setText(TimeUtils.getTimeByDate(entity.getTime()));
        tv_ba_detail_content.setText(entity.getContent());
        tv_ba_detail_zannum.setText("" + zanNum);
        tv_ba_detail_tienum.setText("" + commentNum);
        // A null or empty city hides both the city text and its prefix label. A non-empty city
        // shows both.
        if (TextUtils.isEmpty(entity.getCity())) {
            tv_ba_detail_city.setVisibility(View.GONE);
            tv_ba_detail_city.setText(entity.getCity());
            tv_ba_detail_city_pre.setVisibility(View.GONE);
        } else {
            tv_ba_detail_city.setVisibility(View.VISIBLE);
            tv_ba_detail_city.setText(entity.getCity());
            tv_ba_detail_city_pre.setVisibility(View.VISIBLE);
        }
        imageLoad.displayImage(entity.getAvatar(), iv_ba_detail_face, ImageUtils.imageFace());
        userid = entity.getUserid();
        imageList = entity.getPics();
        // Picture layout by count. Zero hides all three views. One uses the single large
        // ImageView. Exactly four uses the two-column grid. Any other count (2, 3, 5 and up) uses
        // the three-column grid. getPics must not return null, since its length is read directly.
        int imageCount = imageList.length;
        if (imageCount == 0) {
            gv_ba_detail_nomal.setVisibility(View.GONE);
            gv_ba_detail_picture4.setVisibility(View.GONE);
            iv_ba_detail_picture.setVisibility(View.GONE);
        } else if (imageCount == 1) {
            gv_ba_detail_nomal.setVisibility(View.GONE);
            gv_ba_detail_picture4.setVisibility(View.GONE);
            iv_ba_detail_picture.setVisibility(View.VISIBLE);
            imageLoad.displayImage(imageList[0], iv_ba_detail_picture,
                    ImageUtils.imagePic());

        } else if (imageCount == 4) {
            gv_ba_detail_nomal.setVisibility(View.GONE);
            gv_ba_detail_picture4.setVisibility(View.VISIBLE);
            iv_ba_detail_picture.setVisibility(View.GONE);
            // The grid is sized to the screen width minus the outer margin, the same width the
            // cell sizes were computed from, so the cells fill a row exactly.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(zwidth - qiWidth,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            gv_ba_detail_picture4.setLayoutParams(params);
            BaImageAdapter imageAdapter = new BaImageAdapter(context, imageList, width2);
            gv_ba_detail_picture4.setAdapter(imageAdapter);
        } else {
            gv_ba_detail_nomal.setVisibility(View.VISIBLE);
            gv_ba_detail_picture4.setVisibility(View.GONE);
            iv_ba_detail_picture.setVisibility(View.GONE);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(zwidth - qiWidth,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            gv_ba_detail_nomal.setLayoutParams(params);
            BaImageAdapter imageAdapter = new BaImageAdapter(context,
                    imageList, width);
            gv_ba_detail_nomal.setAdapter(imageAdapter);
        }

    }

    @Override
    protected void initEvents() {
        // One shared onClick handles every control; the view id chooses the action.
        ll_back.setOnClickListener(this);
        btn_wifi.setOnClickListener(this);
        ll_ba_detail_zan.setOnClickListener(this);// 点赞
        ll_ba_detail_comment.setOnClickListener(this);// 评论
        post_input_send.setOnClickListener(this);// 发送评论
        iv_ba_detail_face.setOnClickListener(this);
        iv_ba_detail_picture.setOnClickListener(this);
        rlcampall.setOnClickListener(this);
        // Load-more reuses the current cursor id, so each request continues after the last comment
        // already received. Once isLoad is false, scrolling sends nothing.
        listView.addOnScrollListener(new RecycleViewScrollListener(
                mLayoutManager) {
            @Override
            public void onLoadMore() {
                if (isLoad) {
                    getData(id);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.post_input_send:// 提交评论
                // The text is stored in a field so callDataComment can build the local comment
                // from the same content when the reply arrives.
                content = post_comment_input.getText().toString();
                if (TextUtils.isEmpty(content)) {
                    toastShort("你的回帖内容不能为空");
                } else {
                    // The keyboard and the input bar are hidden before the request is sent. The
                    // typed text stays in the hidden input until the comment button reopens the
                    // bar and clears it.
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    pup_friendscircledetails_ll_bottom.setVisibility(View.GONE);
                    // 提交评论网络请求
                    commentAdd();
                }
                break;

            case R.id.btn_wifi:// 刷新页面
                // Retry from the error screen hides that screen, shows the spinner and always asks
                // for the first page.
                not_data_wifi.setVisibility(View.GONE);
                ProgressBar.setVisibility(View.VISIBLE);
                getData("0");
                break;

            case R.id.rl_top_left:// 返回
                // The counts go back as strings under zanNum and commentNum with result code 1, so
                // the calling screen can update this post's row without reloading.
                Intent intentFinish = new Intent();
                intentFinish.putExtra("zanNum", zanNum + "");
                intentFinish.putExtra("commentNum", commentNum + "");
                setResult(1, intentFinish);
                finish();
                break;

            case R.id.rl_top_right:// 举报
                // Reporting requires login; without it the login screen opens instead of the
                // sheet. The chosen reason comes back through onClick(int).
                if ((Boolean) SPUtils.get("sp_is_login", false)) {
                    ActionSheet.showSheet(this, this, this, 2);
                } else {
                    startActivity(LoginActivity.class);
                }
                break;
            case R.id.iv_ba_detail_face:// 点击头像
                startActivity(new Intent(this, PersonalDetailsActivity.class)
                        .putExtra("userid", userid));
                break;

            case R.id.iv_ba_detail_picture:// 点击图片
                // Only the single-picture view has a click handler here. It opens the image
                // browser at index 0 with the whole array.
                if (imageList != null) {
                    ImageUtils.imageBrower(context, 0, imageList);
                }
                break;
            case R.id.ll_ba_detail_zan:
                // Liking requires login; the login flag is read from shared preferences on every
                // tap.
                if ((Boolean) SPUtils.get("sp_is_login", false)) {
                    addZan();// 点赞网络请求
                } else {
                    startActivity(LoginActivity.class);
                }
                break;
            case R.id.ll_ba_detail_comment:
                if ((Boolean) SPUtils.get("sp_is_login", false)) {
                    // toggleSoftInput brings up the keyboard. The bottom input bar is then
                    // revealed and focused, and any earlier draft is cleared.
                    InputMethodManager mInputMethodManager = (InputMethodManager) context
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    mInputMethodManager.toggleSoftInput(0,
                            InputMethodManager.HIDE_NOT_ALWAYS);
                    pup_friendscircledetails_ll_bottom
                            .setVisibility(View.VISIBLE);
                    post_comment_input.setFocusableInTouchMode(true);
                    post_comment_input.setFocusable(true);
                    post_comment_input.requestFocus();
                    post_comment_input.setText("");
                } else {
                    startActivity(LoginActivity.class);
                }
                break;
        }
    }

    /**
     * 获取数据
     *
     * @param tid 分页起始id，"0"为第一页
     */
    private void getData(final String tid) {
        // Without a network connection, netState stops the refresh spinner and shows the error
        // screen only if no page has loaded yet.
        if (!isConnectNet()) {// 网络不可用
            netState();
        } else {
            Map<String, String> map = new HashMap<String, String>();
            // The request carries the post id, the cursor tid ("0" for the first page, otherwise
            // the last comment id received) and the page size.
            map.put("strategyId", strategyId);
            map.put("id", tid);
            map.put("pageSize", CommonConstant.PAGE_SIZE);
            Log.i("Main1", "自驾圈详情:" + map.toString());
            HttpUtils.httpPost("http://travel.example/drive-travel/api/strategy/drivingRingInfo.json", map,
                    new JsonHttpResponseHandler() {
                        String error = "获取数据失败！";

                        @Override
                        public void onStart() {
                            super.onStart();
                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers,
                                              JSONObject response) {
                            super.onSuccess(statusCode, headers, response);
                            Log.i("Main1", "自驾圈详情：" + response);
                            // getJsonObject returns null when the response is not usable. That
                            // case falls through to jiazaiState like any other load failure.
                            JSONObject result = HttpUtils.getJsonObject(
                                    context, response, error);
                            if (result != null) {
                                ProgressBar.setVisibility(View.GONE);
                                not_data_wifi.setVisibility(View.GONE);
                                setDisable(true);
                                // A first-page response, from pull to refresh or retry, replaces
                                // the list instead of appending to it.
                                if (tid.equals("0")) {
                                    myList.clear();
                                }
                                try {
                                    JSONArray commentArray = result.getJSONArray("postList");
                                    CommentInfo commentInfo = new CommentInfo();
                                    danList = commentInfo.getArray(commentArray);
                                    // A null list from getArray counts as a failure. An empty list
                                    // is valid and simply ends paging.
                                    if (danList == null) {
                                        jiazaiState();
                                    } else {
                                        // The cursor moves to the last comment's id only when the
                                        // page has items, so an empty page keeps the previous
                                        // cursor.
                                        if (danList.size() != 0) {
                                            id = danList.get(danList.size() - 1).getId();
                                        }
                                        // Example: with PAGE_SIZE "10", a page of 7 hides both
                                        // footer rows and stops load-more. A page of exactly 10
                                        // shows the loading row and allows another request, which
                                        // may come back empty and end paging then.
                                        if (danList.size() < Integer.parseInt(CommonConstant.PAGE_SIZE)) {
                                            ll_progress_yes.setVisibility(View.GONE);
                                            ll_progress_no.setVisibility(View.GONE);
                                            isLoad = false;
                                        } else {
                                            isLoad = true;
                                            ll_progress_yes.setVisibility(View.VISIBLE);
                                            ll_progress_no.setVisibility(View.GONE);
                                        }
                                        myList.addAll(danList);
                                        myAdaper.notifyDataSetChanged();

                                        // 解析点赞列表
                                        listLaud.clear();
                                        // Likers are rebuilt from each page response, later pages
                                        // included, so the name row always reflects the server's
                                        // latest list.
                                        JSONArray zanArray = result.getJSONArray("laudList");
                                        for (int j = 0; j < zanArray.length(); j++) {
                                            JSONObject zanObject = zanArray.getJSONObject(j);
                                            MyInfo myInfo = new MyInfo();
                                            myInfo.setId(zanObject.getString("userId"));
                                            myInfo.setName(zanObject.getString("nickName"));
                                            listLaud.add(myInfo);
                                        }
                                        if (zanArray.length() == 0) {
                                            ll_zan_name.setVisibility(View.GONE);
                                        } else {
                                            ll_zan_name.setVisibility(View.VISIBLE);
                                            // Old name views are removed first, so repeated loads
                                            // do not duplicate names.
                                            tv_zan_name.removeAllViews();
                                            // 设置控件宽度
                                            DisplayMetrics metric = new DisplayMetrics();
                                            getWindowManager().getDefaultDisplay().getMetrics(metric);
                                            // Available row width is the screen width minus 125dp,
                                            // converted with the display density and rounded. For
                                            // example, density 3 gives 375px, so a 1080px screen
                                            // leaves 705px.
                                            float scale = context.getResources().getDisplayMetrics().density;
                                            int widthQi = (int) (125 * scale + 0.5f);
                                            int widthQuan = metric.widthPixels - widthQi;// 圈宽度
                                            // widthQ is the width already used on the current
                                            // line. Names and commas are laid out left to right,
                                            // and wrapping is computed here by measuring each
                                            // piece.
                                            float widthQ = 0;
                                            for (int a = 0; a < listLaud.size(); a++) {
                                                String name = listLaud.get(a).getName();
                                                // Captured as final for the click listeners. Tapping
                                                // a name opens that user's profile unless the id
                                                // matches the logged-in user.
                                                final String laudUserId = listLaud.get(a).getId();
                                                // 如果不是第一个元素
                                                if (a != 0) {
                                                    // 设置，号
                                                    TextView tv_dun = new TextView(context);
                                                    tv_dun.setText(",");
                                                    tv_dun.setTextColor(Color.rgb(20, 150, 193));
                                                    tv_zan_name.addView(tv_dun);
                                                    // Each comma before a non-first name is measured
                                                    // unconstrained, and its width is added to the
                                                    // current line.
                                                    int wName2 = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                                                    int hName2 = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                                                    tv_dun.measure(wName2, hName2);
                                                    float wsName2 = tv_dun.getMeasuredWidth();
                                                    widthQ = widthQ + wsName2;
                                                }
                                                // 获取每个元素宽度
                                                TextView tvName = new TextView(context);
                                                tvName.setText(name);
                                                tvName.setTextSize(14);
                                                // Measuring with UNSPECIFIED gives the name's
                                                // natural single-line width at 14sp, which is
                                                // compared against the remaining room.
                                                int wgName = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                                                int hgName = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                                                tvName.measure(wgName, hgName);
                                                int widthName = tvName.getMeasuredWidth();
                                                // 1、判断添加前宽度
                                                float widthD = widthQ;
                                                // 2、添加一次宽度
                                                widthQ = widthQ + widthName;
                                                //3、判断添加后和圈宽度
                                                if (widthQ <= widthQuan) {
                                                    // 添加一个控件
                                                    TextView tv = new TextView(context);
                                                    // The name fits on the current line, so it is added
                                                    // whole as one clickable view.
                                                    tv.setText(name);
                                                    tv.setTextSize(14);
                                                    tv.setTextColor(Color.rgb(20, 150, 193));
                                                    tv_zan_name.addView(tv);
                                                    tv.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            if (!laudUserId.equals(SPUtils.get("sp_user_id", ""))) {
                                                                startActivity(new Intent(DriveringBaDetailActivity.this, PersonalDetailsActivity.class).putExtra("userid", laudUserId));
                                                            }
                                                        }

                                                    });
                                                } else {// 4、添加后超过圈宽度,放不下
                                                    // 把名字拆成两段：第一段填满本行剩余宽度，第二段放到下一行
                                                    // 剩余宽度
                                                    float widthLeft = widthQuan - widthD;
                                                    // The name overflows the line, so it is split.
                                                    // Growing prefixes are measured one character at a
                                                    // time until one no longer fits in widthLeft, the
                                                    // room before this name.
                                                    float lastFitIndex = 0;
                                                    String prefix = "";
                                                    for (int h = 0; h < name.length(); h++) {
                                                        prefix = prefix + name.charAt(h);
                                                        TextView tvName2 = new TextView(context);
                                                        tvName2.setText(prefix);
                                                        tvName2.setTextSize(14);
                                                        int wName2 = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                                                        int hName2 = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                                                        tvName2.measure(wName2, hName2);
                                                        float wsName2 = tvName2.getMeasuredWidth();
                                                        // lastFitIndex ends as the index of the last
                                                        // character that fits. If even the first character
                                                        // overflows it becomes -1, and the whole name goes
                                                        // into the tail. Example: widthLeft 100 with
                                                        // prefixes measuring 40, 80 and 120 gives
                                                        // lastFitIndex 1, so the head is the first two
                                                        // characters.
                                                        if (wsName2 > widthLeft) {
                                                            lastFitIndex = h - 1;
                                                            break;
                                                        } else if (wsName2 == widthLeft) {
                                                            lastFitIndex = h;
                                                            break;
                                                        }
                                                    }

                                                    // 控件标1
                                                    String nameHead = name.substring(0, (int) (lastFitIndex + 1));
                                                    // 控件标2
                                                    String nameTail = name.substring((int) (lastFitIndex + 1), name.length());
                                                    // 添加一个控件1
                                                    if (!TextUtils.isEmpty(nameHead)) {
                                                        // Head and tail become separate clickable views that
                                                        // open the same liker's profile. An empty part adds
                                                        // no view.
                                                        TextView tv = new TextView(context);
                                                        tv.setText(nameHead);
                                                        tv.setTextSize(14);
                                                        tv.setTextColor(Color.rgb(20, 150, 193));
                                                        tv_zan_name.addView(tv);
                                                        tv.setOnClickListener(new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View v) {
                                                                if (!laudUserId.equals(SPUtils.get("sp_user_id", ""))) {
                                                                    startActivity(new Intent(DriveringBaDetailActivity.this, PersonalDetailsActivity.class).putExtra("userid", laudUserId));
                                                                }
                                                            }

                                                        });
                                                    }
                                                    // 添加一个控件2
                                                    if (!TextUtils.isEmpty(nameTail)) {
                                                        TextView tv = new TextView(context);
                                                        tv.setText(nameTail);
                                                        tv.setTextSize(14);
                                                        // Only the tail gets end ellipsizing, since it is
                                                        // the part placed on the following line.
                                                        tv.setEllipsize(TextUtils.TruncateAt.END);
                                                        tv.setTextColor(Color.rgb(20, 150, 193));
                                                        tv_zan_name.addView(tv);
                                                        tv.setOnClickListener(new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View v) {
                                                                if (!laudUserId.equals(SPUtils.get("sp_user_id", ""))) {
                                                                    startActivity(new Intent(DriveringBaDetailActivity.this, PersonalDetailsActivity.class).putExtra("userid", laudUserId));
                                                                }
                                                            }

                                                        });
                                                    }

                                                    // 算宽度
                                                    TextView tvNameTail = new TextView(context);
                                                    // The tail is taken to start a new line, so widthQ
                                                    // is reset to the tail's width instead of being
                                                    // added to.
                                                    tvNameTail.setText(nameTail);
                                                    tvNameTail.setTextSize(14);
                                                    int wgNameTail = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                                                    int hgNameTail = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                                                    tvNameTail.measure(wgNameTail, hgNameTail);
                                                    float widthNameTail = tvNameTail.getMeasuredWidth();
                                                    widthQ = widthNameTail;// 重置宽度
                                                }
                                            }
                                        }
                                    }
                                } catch (JSONException e) {
                                    // Any missing key or wrongly typed value in the payload ends
                                    // parsing and shows the load-failure state. Rows already added
                                    // stay in place.
                                    jiazaiState();
                                    e.printStackTrace();
                                }
                            } else {
                                jiazaiState();
                            }
                        }

                        // 不管失败还是成功都得处理的事
                        @Override
                        public void onFinish() {
                            super.onFinish();
                            // This runs after both success and failure, so the pull-to-refresh
                            // spinner always stops.
                            srl.setRefreshing(false);
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers,
                                              Throwable throwable, JSONObject errorResponse) {
                            super.onFailure(statusCode, headers, throwable,
                                    errorResponse);
                            // A failed request is reported the same way as a bad payload: full
                            // screen before any page has loaded, a toast afterwards.
                            jiazaiState();
                        }
                    });
        }
    }

    /**
     * 网络异常状态
     */
    private void netState() {
        // The spinner always stops. The full error screen appears only while the cursor is still
        // "0"; after a page has loaded, the current content stays and nothing else is shown.
        srl.setRefreshing(false);
        if (id.equals("0")) {
            not_data_wifi.setVisibility(View.VISIBLE);
            ProgressBar.setVisibility(View.GONE);
        }
    }

    /**
     * 加载失败
     */
    private void jiazaiState() {
        // Before any page has loaded, the full-screen error view is switched to the load-failed
        // image and text. After that, only a toast is shown so the loaded comments stay visible.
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

    // 下拉刷新
    @Override
    public void onRefresh() {
        // Pull to refresh asks for the first page, which clears and refills the list on success.
        getData("0");
    }

    /**
     * 点赞
     */
    public void addZan() {
        // When offline, the like is skipped without any message.
        if (isConnectNet()) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("strategyId", strategyId);
            // The user id comes from shared preferences. The click handler checks the login flag
            // before calling here.
            map.put("userId", (String) SPUtils.get("sp_user_id", ""));
            Log.i("Main1", "自驾圈点赞:" + map.toString());
            HttpUtils.httpPost("http://travel.example/drive-travel/api/strategy/addStrategyLaud.json", map, callDataZan);

        }
    }

    /**
     * One handler instance is shared by every like request from this screen.
     */
    public JsonHttpResponseHandler callDataZan = new JsonHttpResponseHandler() {
        String error = "点赞失败！";

        @Override
        public void onStart() {
            super.onStart();
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers,
                              JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            Log.i("Main1", "自驾圈点赞:" + response);
            // getStrings returns null when the response is unusable; in that case nothing changes
            // on screen.
            String result = HttpUtils.getStrings(context, response, error);
            if (result != null) {
                // The server signals a repeat like through this exact text. It is only shown as a
                // toast; the counter and the name row stay unchanged.
                if (result.equals("已经赞过了哦")) {
                    toastShort("已经赞过了哦");
                } else {
                    zanNum = zanNum + 1;
                    tv_ba_detail_zannum.setText(zanNum + "");
                    // The user's nickname is inserted at the front of the row. When others already
                    // liked the post, a comma is inserted first and the name then goes ahead of
                    // it, giving "me, others…". listLaud itself is not changed, so the next load
                    // rebuilds the row from the server.
                    if (listLaud.size() == 0) {
                        ll_zan_name.setVisibility(View.VISIBLE);
                        tv_zan_name.setVisibility(View.VISIBLE);
                    } else {
                        TextView tvComma = new TextView(context);
                        tvComma.setText(",");
                        tvComma.setTextSize(14);
                        tvComma.setEllipsize(TextUtils.TruncateAt.END);
                        tvComma.setTextColor(Color.rgb(20, 150, 193));
                        tv_zan_name.addView(tvComma, 0);
                    }
                    TextView tvMyName = new TextView(context);
                    tvMyName.setText((String) SPUtils.get("sp_my_nickname", ""));
                    tvMyName.setTextSize(14);
                    tvMyName.setEllipsize(TextUtils.TruncateAt.END);
                    tvMyName.setTextColor(Color.rgb(20, 150, 193));
                    tv_zan_name.addView(tvMyName, 0);
                }
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers,
                              String responseString, Throwable throwable) {
            super.onFailure(statusCode, headers, responseString, throwable);
            toastShort(error);
        }
    };

    /**
     * 提交评论
     */
    public void commentAdd() {
        // When offline, nothing is sent and the input bar stays hidden.
        if (isConnectNet()) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("strategyId", strategyId);
            map.put("content", content);
            map.put("userId", (String) SPUtils.get("sp_user_id", ""));
            HttpUtils.httpPost("http://travel.example/drive-travel/api/strategy/addStrategyPost.json", map, callDataComment);
        }
    }

    /**
     * One handler instance is shared by every comment request. It reads the content field, so that
     * field must still hold the sent text when the reply arrives.
     */
    public JsonHttpResponseHandler callDataComment = new JsonHttpResponseHandler() {
        String error = "评论失败！";

        @Override
        public void onStart() {
            super.onStart();
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers,
                              JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            String result = HttpUtils.getStrings(context, response, error);
            if (result != null) {
                // On success, the comment is built locally from the sent text and the stored
                // profile values, given a fixed time label, and placed at the top of the list
                // instead of reloading.
                CommentInfo commentInfo = new CommentInfo();
                commentInfo.setUserid((String) SPUtils.get("sp_user_id", ""));
                commentInfo.setContent(content);
                commentInfo.setUserface((String) SPUtils.get("sp_user_face", ""));
                commentInfo.setUsername((String) SPUtils.get("sp_my_nickname", ""));
                commentInfo.setCrateTime("刚刚");
                commentNum = commentNum + 1;
                tv_ba_detail_tienum.setText(commentNum + "");
                myList.add(0, commentInfo);
                myAdaper.notifyDataSetChanged();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers,
                              String responseString, Throwable throwable) {
            super.onFailure(statusCode, headers, responseString, throwable);
            toastShort(error);
        }
    };

    /**
     * 按钮是否可用
     *
     * @param flag false不可用，true可用
     */
    private void setDisable(boolean flag) {
        // The back and report controls are left out here, so they work before any data arrives.
        ll_ba_detail_zan.setEnabled(flag);
        ll_ba_detail_comment.setEnabled(flag);
        post_input_send.setEnabled(flag);
        iv_ba_detail_face.setEnabled(flag);
        iv_ba_detail_picture.setEnabled(flag);
    }

    //举报
    private String reportContent;

    @Override
    public void onClick(int whichButton) {
        // Buttons 1 to 3 map to the three report reasons. Any other value sends nothing.
        switch (whichButton) {
            case 1:// 色情信息
                reportContent = "色情信息";
                report(reportContent);
                break;
            case 2:// 广告等垃圾信息
                reportContent = "广告等垃圾信息";
                report(reportContent);
                break;
            case 3:// 不友善、违规或敏感政治内容
                reportContent = "不友善、违规或敏感政治内容";
                report(reportContent);
                break;
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {

    }

    /**
     * 点击举报
     *
     * @param report 内容
     */
    private void report(String report) {
        // Offline reporting goes through the same netState as loading, so before the first page it
        // shows the full error screen.
        if (!isConnectNet()) {// 网络不可用
            netState();
        } else {
            Map<String, String> map = new HashMap<String, String>();
            map.put("userId", (String) SPUtils.get("sp_user_id", ""));
            map.put("targetId", strategyId);
            // The post id is sent as the target, with type "1" and the chosen reason as content.
            map.put("type", "1");
            map.put("content", report);
            HttpUtils.httpPost("http://travel.example/drive-travel/api/system/addSystemHandle.json", map, reportData);
        }
    }

    /**
     * One handler instance is shared by every report request.
     */
    public JsonHttpResponseHandler reportData = new JsonHttpResponseHandler() {
        String error = "举报失败";

        @Override
        public void onStart() {
            super.onStart();
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers,
                              JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            String result = HttpUtils.getStrings(context, response, error);
            // A null or empty result from getStrings counts as failure and shows the fixed error
            // text.
            if (!TextUtils.isEmpty(result)) {
                toastShort("举报成功");
            } else {
                toastShort(error);
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers,
                              String responseString, Throwable throwable) {
            super.onFailure(statusCode, headers, responseString, throwable);
            // A transport failure shows the raw response text as the toast.
            toastShort(responseString);
        }
    };
}
