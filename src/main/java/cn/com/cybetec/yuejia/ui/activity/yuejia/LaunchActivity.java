/*
 * First step of creating a self-driving meetup: it collects an activity name, a gathering mode
 * (gather at departure or at arrival), a gathering time, an end time and a gathering place, then
 * sends them to LaunchTwoActivity inside a SelfDrivingAddEntity. When started with an "entity"
 * extra, that entity's fields are copied in first to prefill the form. The place comes back from
 * SelectLocationMapActivity under request code 1, and the city name is turned into a code through
 * DBManager. The static lat, lon, cityCode and name fields carry the chosen place between the map
 * result and the next-button handler, and initViews resets them.
 */
package cn.com.cybetec.yuejia.ui.activity.yuejia;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.cybetec.yuejia.R;
import cn.com.cybetec.yuejia.db.DBManager;
import cn.com.cybetec.yuejia.entity.SelfDrivingAddEntity;
import cn.com.cybetec.yuejia.entity.SelfDrivingEntity;
import cn.com.cybetec.yuejia.ui.activity.MyBaseActivity;
import cn.com.cybetec.yuejia.utils.PermissionsManager;
import cn.com.cybetec.yuejia.utils.PermissionsResultAction;
import cn.com.cybetec.yuejia.utils.TimeUtils;
import cn.com.cybetec.yuejia.widget.MyEditText;

import java.util.List;
import java.util.Map;

import org.feezu.liuli.timeselector.TimeSelector;

/**
 * 发起 约驾
 */
public class LaunchActivity extends MyBaseActivity implements View.OnClickListener {
    private RelativeLayout rlcancel, ll_back;
    private ImageView ivcancel;
    private TextView toptitle, tv_launch_departure_time, tv_launch_place_time, tv_launch_endtime, tv_launch_addres;
    private Button btnnext;
    private CheckBox cb_launch_start, cb_launch_get;
    private ImageView iv_launch_map;
    private MyEditText et_launch_name;
    /**
     * Built up across the screen: prefilled from selfDrivingEntity in initViews, completed in the
     * next-button branch of onClick, then passed on as the Serializable "entity" extra.
     */
    private SelfDrivingAddEntity entity = new SelfDrivingAddEntity();
    /**
     * type is "1" when gathering at the departure place and "2" when gathering at the arrival
     * place; the checkbox listeners set it and onClick sets it again before validating.
     */
    private String type, mshi, myear, mfen, mDay, mMonth, strattime, endtime;
    private int endyear;

    /**
     * Static, so it outlives this instance; it holds the place name from the map result and is
     * reused when a result arrives without data.
     */
    public static String name;

    /**
     * Created in initViews; onActivityResult uses it to look up the id that matches the chosen
     * city name.
     */
    private DBManager dbManager;
    /**
     * Comes from the prefilled entity's city, or from the "id" column that DBManager returns for
     * the chosen city; written into entity as its citycode.
     */
    public static String cityCode;
    /**
     * Stays null when the activity is opened without an "entity" extra, and then the prefill block
     * is skipped.
     */
    private SelfDrivingEntity selfDrivingEntity = null;

    /**
     * lat and lon are kept as strings and copied into entity on next; they come from the map
     * result or from the prefilled entity.
     */
    public static String lat;
    public static String lon;


    /**
     * setContentView must come before initViews because the view lookups need the layout, and
     * initViews must come before initEvents because the listeners attach to the views found there.
     */
    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        addActivity(this);
        setContentView(R.layout.activity_launch);

        initViews();
        initEvents();
    }

    @Override
    protected void initViews() {
        // Statics keep their values across instances, so they are cleared here to stop a place
        // chosen in an earlier launch from showing up in this one.
        lon = "";
        lat = "";
        cityCode = "";
        name = "";
        dbManager = new DBManager(this);
        Intent intent = getIntent();
        selfDrivingEntity = (SelfDrivingEntity) intent.getSerializableExtra("entity");
        String title = intent.getStringExtra("title");
        rlcancel = (RelativeLayout) findViewById(R.id.rl_top_right);
        rlcancel.setVisibility(View.VISIBLE);
        ll_back = (RelativeLayout) findViewById(R.id.rl_top_left);
        ll_back.setVisibility(View.GONE);
        toptitle = (TextView) findViewById(R.id.tv_top_title);
        toptitle.setText(R.string.launchaboutdriving);
        ivcancel = (ImageView) findViewById(R.id.iv_top_right);
        ivcancel.setVisibility(View.VISIBLE);
        ivcancel.setBackgroundResource(R.mipmap.cancel);
        btnnext = (Button) findViewById(R.id.btn_launch_next);
        tv_launch_departure_time = (TextView) findViewById(R.id.tv_launch_departure_time);
        tv_launch_place_time = (TextView) findViewById(R.id.tv_launch_place_time);
        tv_launch_endtime = (TextView) findViewById(R.id.tv_launch_endtime);
        et_launch_name = (MyEditText) findViewById(R.id.et_launch_name);
        cb_launch_start = (CheckBox) findViewById(R.id.cb_launch_start);
        cb_launch_get = (CheckBox) findViewById(R.id.cb_launch_get);
        tv_launch_addres = (TextView) findViewById(R.id.tv_launch_addres);
        iv_launch_map = (ImageView) findViewById(R.id.iv_launch_map);

        // The "title" extra prefills the name, but a prefilled entity overwrites it further down.
        if (!TextUtils.isEmpty(title)) {
            et_launch_name.setText(title);
        }
        if (selfDrivingEntity != null) {

            entity.setUserid(selfDrivingEntity.getUserid());
            entity.setName(selfDrivingEntity.getName());
            entity.setAggregationType(selfDrivingEntity.getAggregationType());
            entity.setAddress(selfDrivingEntity.getAddress());
            entity.setCitycode(selfDrivingEntity.getCity());
            entity.setPlanType(selfDrivingEntity.getPlanType());
            entity.setSimpleplan(selfDrivingEntity.getSimpleplan());
            entity.setFree(selfDrivingEntity.getFree());
            entity.setFreeSouce(selfDrivingEntity.getFreeSouce());
            entity.setNum(selfDrivingEntity.getNum());
            entity.setLat(selfDrivingEntity.getLat());
            entity.setLon(selfDrivingEntity.getLon());
            entity.setExplain(selfDrivingEntity.getExplain());
            entity.setPics(selfDrivingEntity.getPics());
            List<Map<String, String>> planList = selfDrivingEntity.getPlanList();
            // Drops the last entry and then the first, so only the middle ones stay; a list of 5
            // entries keeps 3. The list needs at least two entries, otherwise one of the remove
            // calls throws IndexOutOfBoundsException.
            planList.remove(planList.size() - 1);
            planList.remove(0);
            entity.setPlanList(planList);

            cityCode = selfDrivingEntity.getCity();
            et_launch_name.setText(entity.getName());
            // Only "1" checks the departure box; any other value checks the arrival box. The
            // checkbox listeners are not attached yet, so this does not open a time picker.
            if (entity.getAggregationType().equals("1")) {
                cb_launch_start.setChecked(true);
            } else {
                cb_launch_get.setChecked(true);
            }
            tv_launch_addres.setText(entity.getAddress());
            lon = entity.getLon();
            lat = entity.getLat();
        }

    }

    @Override
    protected void initEvents() {
        rlcancel.setOnClickListener(this);
        ll_back.setOnClickListener(this);
        ivcancel.setOnClickListener(this);
        btnnext.setOnClickListener(this);
        tv_launch_departure_time.setOnClickListener(this);
        tv_launch_place_time.setOnClickListener(this);
        tv_launch_endtime.setOnClickListener(this);
        tv_launch_addres.setOnClickListener(this);
        iv_launch_map.setOnClickListener(this);

        // Keeps the two boxes mutually exclusive. Unchecking the other box runs that box's
        // listener, whose else branch resets its time label to the "选择时间" placeholder. Checking
        // this box then opens the departure picker straight away.
        cb_launch_start.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    cb_launch_get.setChecked(false);
                    tv_launch_place_time.setText("选择时间");
                    type = "1";
                    getDeparture();
                } else {
                    tv_launch_departure_time.setText("选择时间");
                }
            }
        });

        // Mirror of the departure listener: it sets type "2" and opens the arrival picker right
        // after clearing the departure box.
        cb_launch_get.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    cb_launch_start.setChecked(false);
                    tv_launch_departure_time.setText("选择时间");
                    type = "2";
                    getArrival();
                } else {
                    tv_launch_place_time.setText("选择时间");
                }
            }
        });
    }

    /**
     * All clickable views share this handler and are told apart by id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_top_right://取消
                showDialog();
                break;
            case R.id.btn_launch_next: //下一步

                // This local name hides the static place-name field inside the branch.
                String name = et_launch_name.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    toastShort("活动名称不能为空");
                    return;
                }

                String startTime = "";
                boolean departureChecked = cb_launch_start.isChecked();

                // If neither box is checked, startTime stays empty and fails the check below. The
                // later assignment would win if both were checked, but the listeners prevent that.
                if (departureChecked) {
                    startTime = tv_launch_departure_time.getText().toString().trim();
                    type = "1";
                }
                boolean arrivalChecked = cb_launch_get.isChecked();
                if (arrivalChecked) {
                    startTime = tv_launch_place_time.getText().toString().trim();
                    type = "2";
                }

                // The placeholder text counts the same as an empty value.
                if (TextUtils.isEmpty(startTime) || startTime.equals("选择时间")) {
                    toastShort("集结时间不能为空");
                    return;
                }

                String address = tv_launch_addres.getText().toString().trim();
                if (TextUtils.isEmpty(address)) {
                    toastShort("集结地点不能为空");
                    return;
                }
                String endTime = tv_launch_endtime.getText().toString().trim();
                if (TextUtils.isEmpty(endTime) || endTime.equals("选择时间")) {
                    toastShort("结束时间不能为空");
                    return;
                }

                // Only fields that passed validation, plus the static location values, go into
                // entity; this activity stays open underneath the next one.
                entity.setName(name);
                entity.setAggregationTime(startTime);
                entity.setAggregationType(type);
                entity.setEndTime(endTime);
                entity.setCitycode(cityCode);
                entity.setLat(lat);
                entity.setLon(lon);
                entity.setAddress(address);
                startActivity(new Intent(this, LaunchTwoActivity.class).putExtra("entity", entity));
                break;

            // This picker opens only in departure mode; in the other modes a toast explains what
            // to do first.
            case R.id.tv_launch_departure_time: //出发地集结时间
                boolean launchChecked = cb_launch_start.isChecked();
                boolean placeChecked = cb_launch_get.isChecked();
                if (!launchChecked && !placeChecked) {
                    toastShort("请先选择集结方式");
                } else if (placeChecked) {
                    toastShort("请选择到达地集结时间");
                } else {
                    // The picker runs from the current time up to the value
                    // TimeUtils.getNextDay(currentTime, 1, 2) returns.
                    String currentTime = TimeUtils.getNowTime("yyyy-MM-dd HH:mm:ss");
                    TimeUtils.getNextDay(currentTime, 3, 2);
                    String twoYear = TimeUtils.getNextDay(currentTime, 1, 2);
                    timeSelector = new TimeSelector(this, new TimeSelector.ResultHandler() {
                        @Override
                        public void handle(String time) {
                            // Appends seconds so the picked value has the same hour-minute-second
                            // form as the time strings this class passes to TimeUtils.
                            String newTime = time + ":00";//年月日时分秒
                            String endTime = tv_launch_endtime.getText().toString().trim();
                            if (!endTime.equals("选择时间")) {
                                // When an end time is already set and isBeforeDate returns true,
                                // the pick is dropped and the label keeps its old value.
                                boolean flag = TimeUtils.isBeforeDate(newTime, endTime);
                                if (flag) {
                                    toastShort("集结时间必须小于结束时间");
                                    return;
                                }
                            }

                            tv_launch_departure_time.setText(newTime);
                        }
                    }, currentTime, twoYear);
                    timeSelector.show();
                }
                break;

            // Arrival counterpart of the branch above, and the same picker that getArrival opens;
            // it is allowed only in arrival mode.
            case R.id.tv_launch_place_time: //到达地集结时间
                boolean launchgetChecked = cb_launch_start.isChecked();
                boolean placegetChecked = cb_launch_get.isChecked();
                if (!launchgetChecked && !placegetChecked) {
                    toastShort("请先选择集结方式");
                } else if (launchgetChecked) {
                    toastShort("请选择出发地集结时间");
                } else {
                    String currentGetTime = TimeUtils.getNowTime("yyyy-MM-dd HH:mm:ss");
                    TimeUtils.getNextDay(currentGetTime, 3, 2);
                    String twoGetYear = TimeUtils.getNextDay(currentGetTime, 1, 2);
                    timeSelector = new TimeSelector(this, new TimeSelector.ResultHandler() {
                        @Override
                        public void handle(String time) {
                            String newTime = time + ":00";//年月日时分秒
                            String endTime = tv_launch_endtime.getText().toString().trim();
                            if (!endTime.equals("选择时间")) {
                                boolean flag = TimeUtils.isBeforeDate(newTime, endTime);
                                if (flag) {
                                    toastShort("集结时间必须小于结束时间");
                                    return;
                                }
                            }
                            tv_launch_place_time.setText(newTime);
                        }
                    }, currentGetTime, twoGetYear);
                    timeSelector.show();
                }
                break;
            // The end time needs a gathering time first. With neither box checked, currentEndTime
            // stays empty and shows the same toast as the placeholder case.
            case R.id.tv_launch_endtime: //结束时间
                boolean launchEndChecked = cb_launch_start.isChecked();
                boolean placeEndChecked = cb_launch_get.isChecked();
                String currentEndTime = "";
                if (launchEndChecked) currentEndTime = tv_launch_departure_time.getText().toString().trim();
                if (placeEndChecked) currentEndTime = tv_launch_place_time.getText().toString().trim();
                if (currentEndTime.equals("选择时间") || TextUtils.isEmpty(currentEndTime)) {
                    toastShort("请先选择集结时间");
                } else {
                    // The picker's lower bound comes from the chosen gathering time through
                    // getNextDay(…, 5, 5), and its upper bound from that result through
                    // getNextDay(…, 1, 2). No further check runs on the picked end time, because
                    // the gathering pickers check the order.
                    currentEndTime = TimeUtils.getNextDay(currentEndTime, 5, 5);
                    String twoEndYear = TimeUtils.getNextDay(currentEndTime, 1, 2);
                    timeSelector = new TimeSelector(this, new TimeSelector.ResultHandler() {
                        @Override
                        public void handle(String time) {
                            String newTime = time + ":00";//年月日时分秒
                            tv_launch_endtime.setText(newTime);
                        }
                    }, currentEndTime, twoEndYear);
                    timeSelector.show();
                }
                break;
            // The address label and the map icon both open the map picker, and only after fine
            // location permission is granted; a denial does nothing. Request code 1 is what
            // onActivityResult looks for.
            case R.id.tv_launch_addres: //集结点
            case R.id.iv_launch_map:
                PermissionsManager.getInstance()
                        .requestPermissionsIfNecessaryForResult(this, new String[]{
                                Manifest.permission.ACCESS_FINE_LOCATION},
                                new PermissionsResultAction() {
                                    @Override
                                    public void onGranted() {
                                        Intent intent = new Intent(LaunchActivity.this, SelectLocationMapActivity.class);
                                        startActivityForResult(intent, 1);
                                    }

                                    @Override
                                    public void onDenied(String permission) {

                                    }
                                });
                break;

        }
    }


    /**
     * resultCode is not checked: whether a place was chosen is judged only by data being non-null.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                if (data != null) {
                    name = data.getStringExtra("name");
                    lat = data.getStringExtra("lat");
                    lon = data.getStringExtra("lon");
                    String city = data.getStringExtra("city");
                    // The loop leaves cityCode holding the "id" of the last row; with two matching
                    // rows the second one wins. With no rows, cityCode keeps its previous value.
                    Cursor cursor = dbManager.fetchfId(city);
                    if (cursor != null) {
                        //这是对cursor的一个遍历
                        while (cursor.moveToNext())
                            cityCode = cursor.getString(cursor.getColumnIndex("id"));
                        cursor.close();
                    }
                    tv_launch_addres.setText(name);
                } else {
                    // Without result data, the label shows the static name again, provided an
                    // earlier pick set it.
                    if (!TextUtils.isEmpty(name)) {
                        tv_launch_addres.setText(name);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Confirms leaving the form. The dialog cannot be cancelled from outside, so only its two
     * buttons close it: confirm hands this activity to finishActivity, and cancel just dismisses
     * the dialog and keeps the form.
     */
    private void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(LaunchActivity.this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        //设置对话框标题
        builder.setTitle("提示:");
        //设置显示的内容
        builder.setMessage("是否取消编辑?");
        //添加确定按钮点击事件
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finishActivity(LaunchActivity.this);
            }
        });
        //添加取消按钮点击事件
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        //点击对话框以外的区域是否让对话框消失
        builder.setCancelable(false);
        //显示对话框
        builder.show();
    }

    /**
     * Holds the most recently opened picker; every open replaces it.
     */
    private TimeSelector timeSelector;

    /**
     * Passes the permission results to PermissionsManager, which settles the location request made
     * in onClick.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
    }

    /**
     * Opened automatically when the departure box becomes checked; it builds the same picker and
     * end-time check as the departure-time click branch.
     */
    private void getDeparture() {
        String currentTime = TimeUtils.getNowTime("yyyy-MM-dd HH:mm:ss");
        TimeUtils.getNextDay(currentTime, 3, 2);
        String twoYear = TimeUtils.getNextDay(currentTime, 1, 2);
        timeSelector = new TimeSelector(this, new TimeSelector.ResultHandler() {
            @Override
            public void handle(String time) {
                String newTime = time + ":00";//年月日时分秒
                String endTime = tv_launch_endtime.getText().toString().trim();
                if (!endTime.equals("选择时间")) {
                    boolean flag = TimeUtils.isBeforeDate(newTime, endTime);
                    if (flag) {
                        toastShort("集结时间必须小于结束时间");
                        return;
                    }
                }

                tv_launch_departure_time.setText(newTime);
            }
        }, currentTime, twoYear);
        timeSelector.show();
    }

    /**
     * Opened automatically when the arrival box becomes checked; it matches the arrival-time click
     * branch and writes to the arrival label.
     */
    private void getArrival() {
        String currentGetTime = TimeUtils.getNowTime("yyyy-MM-dd HH:mm:ss");
        TimeUtils.getNextDay(currentGetTime, 3, 2);
        String twoGetYear = TimeUtils.getNextDay(currentGetTime, 1, 2);
        timeSelector = new TimeSelector(this, new TimeSelector.ResultHandler() {
            @Override
            public void handle(String time) {
                String newTime = time + ":00";//年月日时分秒
                String endTime = tv_launch_endtime.getText().toString().trim();
                if (!endTime.equals("选择时间")) {
                    boolean flag = TimeUtils.isBeforeDate(newTime, endTime);
                    if (flag) {
                        toastShort("集结时间必须小于结束时间");
                        return;
                    }
                }
                tv_launch_place_time.setText(newTime);
            }
        }, currentGetTime, twoGetYear);
        timeSelector.show();
    }
}
