/*
 * Shows one camp's details in a three-page ViewPager (introduction, details, comments) with tab
 * headers, plus a bottom bar for calling, following, commenting and launching. The camp id arrives
 * as the "activityid" intent extra and is kept in a public static field, while the phone, title
 * and follow state are read from static fields of BriefintroductionFragment. onCreate runs
 * initViews, initEvents and initdetailsViewPager in that order, because the views are looked up
 * before listeners and the pager use them. Every bottom-bar action first checks the "sp_is_login"
 * preference and opens LoginActivity when it is false.
 */
package cn.com.cybetec.yuejia.ui.activity.yingdi;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.cybetec.yuejia.R;
import cn.com.cybetec.yuejia.rongyun.server.widget.DialogWithYesOrNoUtils;
import cn.com.cybetec.yuejia.ui.activity.LoginActivity;
import cn.com.cybetec.yuejia.ui.activity.MyBaseActivity;
import cn.com.cybetec.yuejia.ui.activity.yuejia.LaunchActivity;
import cn.com.cybetec.yuejia.ui.fragment.BriefintroductionFragment;
import cn.com.cybetec.yuejia.ui.fragment.CommentFragment;
import cn.com.cybetec.yuejia.ui.fragment.DetailsFragment;
import cn.com.cybetec.yuejia.utils.HttpUtils;
import cn.com.cybetec.yuejia.utils.PermissionsManager;
import cn.com.cybetec.yuejia.utils.PermissionsResultAction;
import cn.com.cybetec.yuejia.utils.SPUtils;

import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 营地详情
 */
public class CampDetailsFragmentActivity extends MyBaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

    private TextView toptitle, tv_cd_briefintroduction, tv_cd_details, tv_cd_comment;
    private RelativeLayout ll_back, rl_cd_briefintroduction, rl_cd_details, rl_cd_comment,
            ll_camp_bottm_comment, ll_camp_bottm_phone, ll_camp_bottm_follow;
    //分享
    private RelativeLayout rlshare;
    private ImageView ivshare, iv_camp_bottm_launch;
    private ViewPager mViewPager;
    private View view_cd_briefintroduction, view_cd_details, view_cd_comment;
    private FragmentPagerAdapter mFragmentPagerAdapter;
    private List<Fragment> mFragment = new ArrayList<>();
    private Context mContext;
    /**
     * Static, so it holds the id of whichever details screen last ran initViews, and it is
     * overwritten each time one opens.
     */
    public static String activityid;
    /**
     * Public; followCampsite swaps its image between the followed and not-followed icons after
     * each successful toggle.
     */
    public ImageView iv_camp_bottm_follow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_campdetails);
        initViews();
        initEvents();
        // mViewPager is assigned only here, so the tab cases in onClick and onActivityResult rely
        // on this call having run.
        initdetailsViewPager();
        // Sets the initial tab colours with the first tab highlighted; the underline visibility
        // stays as the layout defines it until a page is selected.
        changeTextViewColor();
    }

    @Override
    protected void initViews() {
        // getStringExtra returns null when the extra is absent.
        activityid = getIntent().getStringExtra("activityid");
        ll_back = (RelativeLayout) findViewById(R.id.rl_top_left);
        toptitle = (TextView) findViewById(R.id.tv_top_title);
        toptitle.setText(R.string.camp);
        //-----------------分享-----------------------------------------
        rlshare = (RelativeLayout) findViewById(R.id.rl_top_right);
        rlshare.setVisibility(View.VISIBLE);
        ivshare = (ImageView) findViewById(R.id.iv_top_right);
        ivshare.setImageResource(R.mipmap.follow);
        //------------------营地详情------------------------------------
        rl_cd_briefintroduction = (RelativeLayout) findViewById(R.id.rl_cd_briefintroduction);
        rl_cd_details = (RelativeLayout) findViewById(R.id.rl_cd_details);
        rl_cd_comment = (RelativeLayout) findViewById(R.id.rl_cd_comment);
        view_cd_briefintroduction = findViewById(R.id.view_cd_briefintroduction);
        view_cd_details = findViewById(R.id.view_cd_details);
        view_cd_comment = findViewById(R.id.view_cd_comment);
        tv_cd_briefintroduction = (TextView) findViewById(R.id.tv_cd_briefintroduction);
        tv_cd_details = (TextView) findViewById(R.id.tv_cd_details);
        tv_cd_comment = (TextView) findViewById(R.id.tv_cd_comment);
        //------------------------bottm------------------------------------------
        ll_camp_bottm_comment = (RelativeLayout) findViewById(R.id.rl_camp_bottm_comment);
        ll_camp_bottm_phone = (RelativeLayout) findViewById(R.id.rl_camp_bottm_phone);
        ll_camp_bottm_follow = (RelativeLayout) findViewById(R.id.rl_camp_bottm_follow);
        iv_camp_bottm_launch = (ImageView) findViewById(R.id.iv_camp_bottm_launch);
        iv_camp_bottm_follow = (ImageView) findViewById(R.id.iv_camp_bottm_follow);
    }

    @Override
    protected void initEvents() {
        ll_back.setOnClickListener(this);
        //分享
        rlshare.setOnClickListener(this);
        rl_cd_comment.setOnClickListener(this);
        rl_cd_details.setOnClickListener(this);
        rl_cd_briefintroduction.setOnClickListener(this);
        iv_camp_bottm_launch.setOnClickListener(this);
        //---------------------bottm------------
        ll_camp_bottm_phone.setOnClickListener(this);
        ll_camp_bottm_follow.setOnClickListener(this);
        ll_camp_bottm_comment.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The tab cases use the page indices set by the add order in initdetailsViewPager, and
        // setCurrentItem triggers onPageSelected, which restyles the tabs.
        switch (v.getId()) {
            case R.id.rl_top_left:
                finish();
                break;
            case R.id.rl_cd_briefintroduction:
                mViewPager.setCurrentItem(0);
                break;
            case R.id.rl_cd_details:
                mViewPager.setCurrentItem(1);
                break;
            case R.id.rl_cd_comment:
                mViewPager.setCurrentItem(2);
                break;
            case R.id.rl_camp_bottm_phone:
                // SPUtils.get returns an Object that the cast unboxes; the false default means a
                // missing key counts as logged out.
                if ((boolean) SPUtils.get("sp_is_login", false)) {
                    // The number is read from BriefintroductionFragment's static field twice: once
                    // here for the prompt and again when the call intent is built, after the user
                    // confirms.
                    DialogWithYesOrNoUtils.getInstance().showDialog(this, "是否拨打电话:" + BriefintroductionFragment.phone, new DialogWithYesOrNoUtils.DialogCallBack() {
                        @Override
                        public void exectEvent() {
                            // The permission is requested only after the user confirms the dialog;
                            // the outcome arrives through onRequestPermissionsResult, which
                            // forwards it to PermissionsManager.
                            PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(CampDetailsFragmentActivity.this, new String[]{Manifest.permission.CALL_PHONE}, new PermissionsResultAction() {
                                @Override
                                public void onGranted() {
                                    Intent intent = new Intent();
                                    // ACTION_CALL places the call directly instead of opening the
                                    // dialer, which is why CALL_PHONE must be granted first.
                                    intent.setAction(Intent.ACTION_CALL);
                                    intent.setData(Uri.parse("tel:" + BriefintroductionFragment.phone));
                                    startActivity(intent);
                                }

                                @Override
                                public void onDenied(String permission) {
                                    //permission denied, block the feature.
                                    Toast.makeText(CampDetailsFragmentActivity.this, R.string.message_denied, Toast.LENGTH_SHORT).show();
                                }
                            });
                        }

                        @Override
                        public void exectEditEvent(String editText) {

                        }

                        @Override
                        public void updatePassword(String oldPassword, String newPassword) {
                        }
                    });
                } else {
                    startActivity(LoginActivity.class);
                }
                break;
            case R.id.rl_camp_bottm_follow:
                if ((boolean) SPUtils.get("sp_is_login", false)) {
                    followCampsite(activityid);
                } else {
                    startActivity(LoginActivity.class);
                }
                break;
            case R.id.rl_camp_bottm_comment:
                if ((boolean) SPUtils.get("sp_is_login", false)) {
                    PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new PermissionsResultAction() {
                        @Override
                        public void onGranted() {
                            Intent intent = new Intent(CampDetailsFragmentActivity.this, CampPublishedCommentActivity.class);
                            intent.putExtra("campid", activityid);
                            // Request code 1 matches the only case handled in onActivityResult.
                            startActivityForResult(intent, 1);
                        }

                        @Override
                        public void onDenied(String permission) {
                        }
                    });
                } else {
                    startActivity(LoginActivity.class);
                }
                break;
            case R.id.iv_camp_bottm_launch:
                if ((boolean) SPUtils.get("sp_is_login", false)) {
                    // The camp title is passed on under the "title" extra.
                    startActivity(new Intent(this, LaunchActivity.class).putExtra("title", BriefintroductionFragment.title));
                } else {
                    startActivity(LoginActivity.class);
                }
                break;
        }
    }

    /**
     * 初始化我的Fragment界面
     */
    private void initdetailsViewPager() {
        mViewPager = (ViewPager) findViewById(R.id.vp_cd);
        // The order of these adds sets the page indices: 0 introduction, 1 details, 2 comments.
        // getInstance hands out singletons, which onDestroy clears so that a later details screen
        // gets new ones.
        mFragment.add(BriefintroductionFragment.getInstance());
        mFragment.add(DetailsFragment.getInstance());
        mFragment.add(CommentFragment.getInstance());
        // getItem returns the prebuilt list entries by position, and getCount is fixed at three.
        mFragmentPagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return mFragment.get(position);
            }

            @Override
            public int getCount() {
                return mFragment.size();
            }
        };
        mViewPager.setAdapter(mFragmentPagerAdapter);
        // With a limit of one page on each side and only three pages, all three stay alive while
        // the middle page is shown.
        mViewPager.setOffscreenPageLimit(1);//缓存几个页面
        mViewPager.setCurrentItem(0);
        // Page selection, whether by swipe or by setCurrentItem, drives the tab styling through
        // onPageSelected.
        mViewPager.setOnPageChangeListener(this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // changeSelectedTabState then sets all three colours and underlines for the chosen page.
        changeTextViewColor();
        changeSelectedTabState(position);
    }

    private void changeTextViewColor() {
        // The first colour marks the selected tab and the second the unselected ones; here the
        // introduction tab is shown as selected.
        tv_cd_briefintroduction.setTextColor(Color.parseColor("#7e7e7e"));
        tv_cd_details.setTextColor(Color.parseColor("#b0b0b0"));
        tv_cd_comment.setTextColor(Color.parseColor("#b0b0b0"));
    }

    private void changeSelectedTabState(int position) {
        // Each case highlights one title and shows only its underline; for example, position 2
        // makes just view_cd_comment visible. Positions outside 0–2 change nothing, and the
        // adapter never has more than three pages.
        switch (position) {
            case 0:
                tv_cd_briefintroduction.setTextColor(Color.parseColor("#7e7e7e"));
                tv_cd_details.setTextColor(Color.parseColor("#b0b0b0"));
                tv_cd_comment.setTextColor(Color.parseColor("#b0b0b0"));
                view_cd_briefintroduction.setVisibility(View.VISIBLE);
                view_cd_details.setVisibility(View.GONE);
                view_cd_comment.setVisibility(View.GONE);
                break;
            case 1:
                tv_cd_briefintroduction.setTextColor(Color.parseColor("#b0b0b0"));
                tv_cd_details.setTextColor(Color.parseColor("#7e7e7e"));
                tv_cd_comment.setTextColor(Color.parseColor("#b0b0b0"));
                view_cd_briefintroduction.setVisibility(View.GONE);
                view_cd_details.setVisibility(View.VISIBLE);
                view_cd_comment.setVisibility(View.GONE);
                break;
            case 2:
                tv_cd_briefintroduction.setTextColor(Color.parseColor("#b0b0b0"));
                tv_cd_details.setTextColor(Color.parseColor("#b0b0b0"));
                tv_cd_comment.setTextColor(Color.parseColor("#7e7e7e"));
                view_cd_briefintroduction.setVisibility(View.GONE);
                view_cd_details.setVisibility(View.GONE);
                view_cd_comment.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * 关注/取消关注
     *
     * @param id 营地id
     */
    private void followCampsite(final String id) {
        Map<String, String> map = new HashMap<>();
        map.put("id", id);//营地id
        // Concatenating with an empty string turns the stored Object into a String; when no user
        // id is saved, the "" default is sent.
        map.put("userId", SPUtils.get("sp_user_id", "") + "");//用户id
        // One endpoint serves both follow and unfollow, and the client decides which message to
        // show from its local follow flag.
        HttpUtils.httpPost("http://travel.example/drive-travel/api/campsite/followCampsite.json", map, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // A null or empty result string counts as failure and only shows the toast below.
                String result = HttpUtils.getStrings(CampDetailsFragmentActivity.this, response, "失败");
                if (!TextUtils.isEmpty(result)) {
                    // "0" means not followed. On success the flag flips, so "0" becomes "1" with
                    // the followed icon, and any other value becomes "0" with the plain icon.
                    if (BriefintroductionFragment.follow.equals("0")) {
                        BriefintroductionFragment.follow = "1";
                        Toast.makeText(CampDetailsFragmentActivity.this, "关注成功", Toast.LENGTH_SHORT).show();
                        iv_camp_bottm_follow.setImageResource(R.mipmap.followselected);
                    } else {
                        BriefintroductionFragment.follow = "0";
                        Toast.makeText(CampDetailsFragmentActivity.this, "取消关注", Toast.LENGTH_SHORT).show();
                        iv_camp_bottm_follow.setImageResource(R.mipmap.follow);
                    }
                } else {
                    Toast.makeText(CampDetailsFragmentActivity.this, "失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                // The raw response text from the failed request is shown to the user as it is.
                Toast.makeText(CampDetailsFragmentActivity.this, responseString, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Without this forwarding, the PermissionsResultAction callbacks registered in onClick
        // would never run.
        PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The tabs are app-wide singletons holding this screen's views; once the user has left it,
        // the next details screen makes its own.
        if (isFinishing()) {
            BriefintroductionFragment.instance = null;
            DetailsFragment.instance = null;
            CommentFragment.instance = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                // data is null when the comment screen closes without setting a result. Only an
                // "id" of "1" switches to the comments tab and reloads it.
                if (data != null) {
                    String id = data.getStringExtra("id");
                    if (!TextUtils.isEmpty(id)) {
                        if (id.equals("1")) {
                            mViewPager.setCurrentItem(2);
                            // getInstance returns the same singleton that sits in the pager, so
                            // this refreshes the visible comments page.
                            CommentFragment.getInstance().onRefresh();
                        }
                    }
                }
                break;
        }
    }
}
