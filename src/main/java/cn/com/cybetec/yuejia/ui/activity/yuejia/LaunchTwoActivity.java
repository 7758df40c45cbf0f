/*
 * Second step of setting up a drive invitation. It takes a SelfDrivingAddEntity from the "entity"
 * extra, shows its start time, start place and end time, and lets the user pick one of two plan
 * styles: a list of timed itinerary entries (type "2") or one free-text schedule (type "1").
 * initViews builds the views and restores any plan the entity already carries. initEvents wires
 * the clicks, and onClick switches modes and writes the chosen plan back into that same entity
 * before handing it on. The field type, the adapter-backed myList and its copy list are the state
 * shared across these steps.
 */
package cn.com.cybetec.yuejia.ui.activity.yuejia;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.cybetec.yuejia.R;
import cn.com.cybetec.yuejia.entity.RouteAddEntity;
import cn.com.cybetec.yuejia.entity.SelfDrivingAddEntity;
import cn.com.cybetec.yuejia.ui.activity.LoginActivity;
import cn.com.cybetec.yuejia.ui.activity.MyBaseActivity;
import cn.com.cybetec.yuejia.ui.adapter.LaunchTwoAddAdapter;
import cn.com.cybetec.yuejia.utils.PermissionsManager;
import cn.com.cybetec.yuejia.utils.PermissionsResultAction;
import cn.com.cybetec.yuejia.utils.SPUtils;
import cn.com.cybetec.yuejia.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 越驾-发起约驾
 */

public class LaunchTwoActivity extends MyBaseActivity implements View.OnClickListener {
    private RelativeLayout ll_back;//上一页
    private ImageView imgBack;
    private Button btnnext;//下一页
    private TextView toptitle;//标题

    private TextView tv_launchtwo_start;//出发 or 集结
    private TextView start_time;//出发 or 集结日期
    private TextView start_address;//出发 or 集结地点
    private TextView end_time;//结束日期
    private Button btn_lt_scheduling;
    private Button btn_lt_brieftrip;
    private EditText ed_lt_explain;//日程说明
    private TextView description_pre;//简述\日程示例前缀
    private TextView description_name;//简述示例\日程示例
    private RelativeLayout rl_launch_two_start;//出集框
    private RecyclerView rv_launchtwo;//简述添加
    private GridLayoutManager mLayoutManager;//布局类型
    private LaunchTwoAddAdapter myAdapter;//自定义适配器
    private LinearLayout ll_bottom;//底部布局
    private LinearLayout ll_launchtwo_add;//添加布局
    private RelativeLayout rlcancel;//标题右边
    private ImageView ivcancel;//标题右边(取消)
    private Context context;//当前环境
    /**
     * Plan mode code, "2" for the itinerary list and "1" for the free-text schedule; it is written
     * into the entity as planType when Next is pressed.
     */
    private String type;//安排方式
    /**
     * Received from the previous screen; it is modified in place and passed to the next screen.
     */
    private SelfDrivingAddEntity entity;//约驾发送实体类

    /**
     * Backs the adapter, so clearing or filling it changes what the RecyclerView shows.
     */
    private List<RouteAddEntity> myList = new ArrayList<>();//我的行程实体类集合
    /**
     * Holds the entries restored from the entity, so that switching back to itinerary mode can
     * refill myList after schedule mode cleared it.
     */
    private List<RouteAddEntity> list = new ArrayList<>();//我的行程实体类集合
    private View mHeadView;
    private View mFootView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addActivity(this);
        setContentView(R.layout.activity_launchtwo);
        initViews();
        initEvents();
    }

    @Override
    protected void initViews() {
        context = this;
        // Every later step reads this object, so this screen expects the "entity" extra to be
        // present.
        entity = (SelfDrivingAddEntity) getIntent().getSerializableExtra("entity");

        // Defaults to itinerary mode; only a stored planType of "1" changes it below.
        type = "2";
        //标题布局
        ll_back = (RelativeLayout) findViewById(R.id.rl_top_left);
        rlcancel = (RelativeLayout) findViewById(R.id.rl_top_right);
        rlcancel.setVisibility(View.VISIBLE);
        imgBack = (ImageView) findViewById(R.id.iv_top_left);
        toptitle = (TextView) findViewById(R.id.tv_top_title);
        toptitle.setText(R.string.launchaboutdriving);
        ivcancel = (ImageView) findViewById(R.id.iv_top_right);
        ivcancel.setBackgroundResource(R.mipmap.cancel);
        btnnext = (Button) findViewById(R.id.btn_lt_next);

        // The header and footer are inflated with no parent and handed to the adapter; their child
        // views are looked up on them and not on the activity layout.
        mHeadView = LayoutInflater.from(this).inflate(R.layout.launch_two_head, null, false);
        mFootView = LayoutInflater.from(this).inflate(R.layout.launch_two_foot, null, false);

        //中间
        btn_lt_scheduling = (Button) mHeadView.findViewById(R.id.btn_lt_scheduling);
        btn_lt_brieftrip = (Button) mHeadView.findViewById(R.id.btn_lt_brieftrip);
        ed_lt_explain = (EditText) mHeadView.findViewById(R.id.ed_lt_explain);

        description_pre = (TextView) mHeadView.findViewById(R.id.tv_launch_two_description_pre);
        description_name = (TextView) mHeadView.findViewById(R.id.tv_launch_two_description_name);
        rl_launch_two_start = (RelativeLayout) mHeadView.findViewById(R.id.rl_launch_two_start);
        tv_launchtwo_start = (TextView) mHeadView.findViewById(R.id.tv_launchtwo_start);
        // Unlike the views around it, the list itself lives in the activity layout.
        rv_launchtwo = (RecyclerView) findViewById(R.id.rv_launchtwo);
        ll_launchtwo_add = (LinearLayout) mFootView.findViewById(R.id.ll_launchtwo_add);

        // 创建单列的GridLayoutManager
        mLayoutManager = new GridLayoutManager(this, 1);
        rv_launchtwo.setLayoutManager(mLayoutManager);
        // 设置ItemAnimator
        rv_launchtwo.setItemAnimator(new DefaultItemAnimator());

        // The adapter also gets the gathering time and end time from the entity, so those values
        // must be loaded before this point.
        myAdapter = new LaunchTwoAddAdapter(context, myList, mHeadView, mFootView, entity.getAggregationTime(), entity.getEndTime());
        rv_launchtwo.setAdapter(myAdapter);

        start_time = (TextView) mHeadView.findViewById(R.id.tv_launchtwo_time);
        start_address = (TextView) mHeadView.findViewById(R.id.tv_launchtwo_address);
        end_time = (TextView) mFootView.findViewById(R.id.tv_launch_two_endtime);

        start_time.setText(entity.getAggregationTime());
        start_address.setText(entity.getAddress());
        end_time.setText(entity.getEndTime());
        // An aggregation type of "1" labels the start as 出发; any other value labels it 集结.
        if (entity.getAggregationType().equals("1")) {
            tv_launchtwo_start.setText("出发");
        } else {
            tv_launchtwo_start.setText("集结");
        }
        ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);

        //动态设置底部界面的显示位置
        int height = ScreenUtils.getScreenHeight(this);
        int bottomHeight = ScreenUtils.dp2px(context, 50);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, bottomHeight);
        int bottomOffset = ScreenUtils.dp2px(context, 110);
        params.topMargin = height - bottomOffset;
        ll_bottom.setLayoutParams(params);

        String planType = entity.getPlanType();
        // An empty or missing planType leaves type at "2" and the layout in its default state.
        if (!TextUtils.isEmpty(planType)) {
            // Restores schedule mode with the same button colours and visibility as the schedule
            // button handler, then refills the saved free text.
            if (planType.equals("1")) {
                type = "1";
                btn_lt_brieftrip.setBackgroundColor(getResources().getColor(R.color.C1));
                btn_lt_brieftrip.setTextColor(getResources().getColor(R.color.C0));
                btn_lt_scheduling.setBackgroundResource(R.drawable.shape_button_biankuang_c0);
                btn_lt_scheduling.setTextColor(getResources().getColor(R.color.C2));

                ed_lt_explain.setVisibility(View.VISIBLE);
                rl_launch_two_start.setVisibility(View.GONE);
                mFootView.setVisibility(View.GONE);

                description_pre.setText(R.string.content_scheduling);
                description_name.setText(R.string.scheduling);

                ed_lt_explain.setText(entity.getSimpleplan());
            } else {
                // Rebuilds itinerary entries from the "content" and "drivingTime" keys, the same
                // keys the Next handler writes, so a plan survives going back and forth.
                List<Map<String, String>> planList = entity.getPlanList();
                if (planList != null) {
                    for (int i = 0; i < planList.size(); i++) {
                        // This local entity shadows the field inside the loop, so the calls below
                        // act on the new RouteAddEntity.
                        RouteAddEntity entity = new RouteAddEntity();
                        Map<String, String> map = planList.get(i);

                        entity.setContent(map.get("content"));
                        entity.setTime(map.get("drivingTime"));

                        myList.add(entity);
                        // The same object goes into both lists, so the restore copy and the
                        // displayed list share entries.
                        list.add(entity);
                        // Called once per entry inside the loop; the adapter is refreshed after
                        // each add.
                        myAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    @Override
    protected void initEvents() {
        ll_back.setOnClickListener(this);
        rlcancel.setOnClickListener(this);
        btnnext.setOnClickListener(this);

        btn_lt_scheduling.setOnClickListener(this);
        btn_lt_brieftrip.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_top_left:
                // Goes back one step without writing anything into the entity.
                finishActivity(LaunchTwoActivity.this);
                break;

            case R.id.rl_top_right:
                showDialog();
                break;

            case R.id.btn_lt_next:
                //下一步之前的验证
                entity.setPlanType(type);
                if (type.equals("2")) {
                    //行程安排
                    if (myList.size() != 0) {
                        List<Map<String, String>> planList = new ArrayList<>();
                        for (RouteAddEntity plan : myList) {
                            String time = plan.getTime();
                            String content = plan.getContent();
                            // An entry whose time is still the placeholder "选择时间" counts as having
                            // no time. The first invalid entry shows a toast and returns, so
                            // planList is not replaced and the user stays here. planType was
                            // already written above.
                            if (TextUtils.isEmpty(time) || time.equals("选择时间")) {
                                toastShort("行程时间不能为空");
                                return;
                            }
                            if (TextUtils.isEmpty(content)) {
                                toastShort("行程内容不能为空");
                                return;
                            }
                            Map<String, String> map = new HashMap();
                            map.put("drivingTime", time);
                            map.put("content", content);
                            planList.add(map);
                        }
                        // planList replaces the entity's list only after every entry has passed
                        // both checks.
                        entity.setPlanList(planList);
                    } else {
                        entity.setPlanList(null);
                    }

                    // Clears the free text so that only the itinerary form is sent in this mode.
                    entity.setSimpleplan("");
                } else {
                    //日程安排
                    String content = ed_lt_explain.getText().toString().trim();
                    entity.setSimpleplan(content);
                    entity.setPlanList(null);
                }

                // The login flag is read with a default of false, so a missing value sends the
                // user to LoginActivity.
                boolean is_login = (boolean) SPUtils.get("sp_is_login", false);
                if (is_login) {
                    // Storage read permission is requested through PermissionsManager before
                    // moving on. The next screen opens only from onGranted, with the updated
                    // entity as its extra.
                    String[] permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
                    PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(
                            this, permissions, new PermissionsResultAction() {
                                @Override
                                public void onGranted() {
                                    startActivity(new Intent(LaunchTwoActivity.this, LaunchCompleteActivity.class)
                                            .putExtra("entity", entity));
                                }

                                @Override
                                public void onDenied(String permission) {

                                }
                            });
                } else {
                    startActivity(LoginActivity.class);
                }
                break;

            case R.id.btn_lt_scheduling:
                //行程安排
                type = "2";
                btn_lt_scheduling.setBackgroundColor(getResources().getColor(R.color.C1));
                btn_lt_scheduling.setTextColor(getResources().getColor(R.color.C0));
                btn_lt_brieftrip.setBackgroundResource(R.drawable.shape_button_biankuang_c0);
                btn_lt_brieftrip.setTextColor(getResources().getColor(R.color.C2));

                ed_lt_explain.setVisibility(View.GONE);
                mFootView.setVisibility(View.VISIBLE);
                rl_launch_two_start.setVisibility(View.VISIBLE);
                description_pre.setText(R.string.content_brieftrip);
                description_name.setText(R.string.brieftrip);

                // Refills the visible list from the restore copy, so entries loaded from the
                // entity come back after a visit to schedule mode.
                myList.clear();
                myList.addAll(list);
                myAdapter.notifyDataSetChanged();
                break;

            case R.id.btn_lt_brieftrip:
                //日程安排
                type = "1";
                btn_lt_brieftrip.setBackgroundColor(getResources().getColor(R.color.C1));
                btn_lt_brieftrip.setTextColor(getResources().getColor(R.color.C0));
                btn_lt_scheduling.setBackgroundResource(R.drawable.shape_button_biankuang_c0);
                btn_lt_scheduling.setTextColor(getResources().getColor(R.color.C2));

                ed_lt_explain.setVisibility(View.VISIBLE);
                rl_launch_two_start.setVisibility(View.GONE);
                mFootView.setVisibility(View.GONE);

                description_pre.setText(R.string.content_scheduling);
                description_name.setText(R.string.scheduling);
                myList.clear();
                myAdapter.notifyDataSetChanged();
                break;
        }
    }

    /**
     * 标题栏右侧的取消键弹出是否取消编辑框
     */
    private void showDialog() {
        // The confirm button calls finishAllActivity, and the cancel button only dismisses the
        // dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        builder.setTitle("提示:");
        builder.setMessage("是否取消编辑?");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finishAllActivity();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // Non-cancelable, so back or an outside touch cannot close the dialog; the user has to
        // press one of the two buttons.
        builder.setCancelable(false);
        builder.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwards the system result to PermissionsManager, the object the Next handler made its
        // request through.
        PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
    }
}
