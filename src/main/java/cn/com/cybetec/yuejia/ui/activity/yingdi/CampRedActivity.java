/*
 * Shows one coupon's details fetched from the server by its id and, depending on the display mode
 * passed in the intent, either a receive button or a QR code rendered from the coupon's bar code.
 * onCreate binds the views, wires the clicks and calls getDate, whose callback fills the text
 * views and builds the QR bitmap through generateQRCode and bitMatrix2Bitmap. Offline or failed
 * loads switch to a shared error panel via netState or jiazaiState, and the panel's retry button
 * calls getDate again. The receive button posts a claim for the same coupon id, but only for a
 * logged-in user.
 */
package cn.com.cybetec.yuejia.ui.activity.yingdi;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.cybetec.yuejia.R;
import cn.com.cybetec.yuejia.ui.activity.LoginActivity;
import cn.com.cybetec.yuejia.ui.activity.MyBaseActivity;
import cn.com.cybetec.yuejia.utils.HttpUtils;
import cn.com.cybetec.yuejia.utils.SPUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONObject;

public class CampRedActivity extends MyBaseActivity implements View.OnClickListener {

    private LinearLayout ll_cp_redimg, ll_cp_redewm;
    private RelativeLayout ll_back;
    private TextView toptitle;
    /**
     * Display mode read from the "id" extra. 0, which is also the default when the extra is
     * missing, shows the coupon image block and the receive button. 1 shows the QR-code block and
     * hides the button. Any other value leaves the layout's own visibility.
     */
    private int id;
    private TextView tv_camp_red_title, tv_ar_money, tv_camp_red_money, tv_camp_red_number,
            tv_red_number, tv_camp_red_term, tv_camp_red_content;
    private Button btn_camp_red_receive;
    private ImageView iv_red_ewm;

    /**
     * This one value is sent both as "id" in the info request and as "couponId" in the claim
     * request.
     */
    private String redid;//红包ID

    private ImageView not_wifi;
    private TextView tv_wifi;
    private Button btn_wifi;
    /**
     * Error panel shared by netState and jiazaiState. The retry button inside it (btn_wifi) hides
     * the panel again and refetches.
     */
    private View not_data_wifi;
    private View ProgressBar;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_campred);

        // initViews must run first, because it reads redid and the mode from the intent and binds
        // every view that getDate's callbacks touch.
        initViews();
        initEvents();
        getDate(redid);
    }

    @Override
    protected void initViews() {
        Intent intent = getIntent();
        id = intent.getIntExtra("id", 0);
        redid = intent.getStringExtra("redid");

        ll_back = (RelativeLayout) findViewById(R.id.rl_top_left);
        toptitle = (TextView) findViewById(R.id.tv_top_title);
        toptitle.setText(R.string.red);
        btn_camp_red_receive = (Button) findViewById(R.id.btn_camp_red_receive);
        ll_cp_redimg = (LinearLayout) findViewById(R.id.ll_cp_redimg);
        ll_cp_redewm = (LinearLayout) findViewById(R.id.ll_cp_redewm);
        iv_red_ewm = (ImageView) findViewById(R.id.iv_red_ewm);

        not_wifi = (ImageView) findViewById(R.id.not_wifi);
        tv_wifi = (TextView) findViewById(R.id.tv_wifi);
        btn_wifi = (Button) findViewById(R.id.btn_wifi);
        ProgressBar = findViewById(R.id.ProgressBar);
        not_data_wifi = findViewById(R.id.not_data_wifi);

        tv_camp_red_title = (TextView) findViewById(R.id.tv_camp_red_title);
        tv_ar_money = (TextView) findViewById(R.id.tv_ar_money);
        tv_camp_red_money = (TextView) findViewById(R.id.tv_camp_red_money);
        tv_camp_red_number = (TextView) findViewById(R.id.tv_camp_red_number);
        tv_camp_red_term = (TextView) findViewById(R.id.tv_camp_red_term);
        tv_camp_red_content = (TextView) findViewById(R.id.tv_camp_red_content);
        tv_red_number = (TextView) findViewById(R.id.tv_red_number);
        if (id == 0) {
            ll_cp_redimg.setVisibility(View.VISIBLE);
            ll_cp_redewm.setVisibility(View.GONE);
            btn_camp_red_receive.setVisibility(View.VISIBLE);
        } else if (id == 1) {
            ll_cp_redimg.setVisibility(View.GONE);
            ll_cp_redewm.setVisibility(View.VISIBLE);
            btn_camp_red_receive.setVisibility(View.GONE);

        }
    }

    @Override
    protected void initEvents() {
        ll_back.setOnClickListener(this);
        btn_camp_red_receive.setOnClickListener(this);
        btn_wifi.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_camp_red_receive:
                // Claiming needs the stored login flag. Without it the user is sent to
                // LoginActivity and no request is made.
                if ((boolean) SPUtils.get("sp_is_login", false)) {
                    receive(redid);//领取的红包ID
                } else {
                    startActivity(LoginActivity.class);
                }
                break;
            case R.id.rl_top_left:
                finish();
                break;
            case R.id.btn_wifi:
                not_data_wifi.setVisibility(View.GONE);
                ProgressBar.setVisibility(View.VISIBLE);
                getDate(redid);
                break;
        }
    }

    /**
     * 领取
     */
    private void receive(final String id) {
        // With no connection the claim is dropped silently. Unlike getDate, it does not show the
        // error panel.
        if (isConnectNet()) {
            Map<String, String> map = new HashMap<>();
            map.put("couponId", id);
            // The stored user id is concatenated with "" so the map always gets a String, whatever
            // type SPUtils returns.
            map.put("userId", SPUtils.get("sp_user_id", "") + "");
            HttpUtils.httpPost("http://travel-api.example/drive-travel/api/news/createCouponPerson.json", map, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    // A non-empty result from HttpUtils.getStrings counts as success. The third
                    // argument is passed along as the failure message.
                    String string = HttpUtils.getStrings(CampRedActivity.this, response, "领取失败");
                    if (!TextUtils.isEmpty(string)) {
                        toastShort("领取成功");
                    }
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers,
                                      Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    if (errorResponse != null) {
                        toastShort(errorResponse.toString());
                    }
                }
            });
        }
    }

    /**
     * 联网获取
     */
    private void getDate(String tid) {

        // When offline, the error panel is shown and the receive button is hidden without issuing
        // a request.
        if (!isConnectNet()) {
            netState();
        } else {
            Map<String, String> map = new HashMap<>();
            map.put("id", tid);
            HttpUtils.httpPost("http://travel-api.example/drive-travel/api/news/getCouponInfo.json", map, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    Log.i("Main1", "====" + response);
                    JSONObject JsonObject = HttpUtils.getJsonObject(CampRedActivity.this, response, "获取失败");
                    if (JsonObject != null) {
                        ProgressBar.setVisibility(View.GONE);
                        not_data_wifi.setVisibility(View.GONE);
                        // Brings the receive button back for any mode other than 1, because
                        // netState and jiazaiState hide it before a retry.
                        if (id != 1) {
                            btn_camp_red_receive.setVisibility(View.VISIBLE);
                        }
                        try {
                            // Every key is read before any view is set. If one key is missing, its
                            // getString throws, the catch logs it, and every view keeps its
                            // previous text.
                            String title = JsonObject.getString("title");
                            String money = JsonObject.getString("money");
                            String endTime = JsonObject.getString("endTime");
                            String count = JsonObject.getString("count");
                            String content = JsonObject.getString("content");
                            String residue = JsonObject.getString("residue");
                            String barCode = JsonObject.getString("barCode");
                            tv_red_number.setText(barCode);
                            tv_camp_red_title.setText(title);
                            tv_ar_money.setText(money + "元");
                            tv_camp_red_money.setText(money + "元");
                            // Shows remaining over total; for example, residue 3 and count 10
                            // display as 3/10.
                            tv_camp_red_number.setText(residue + "/" + count);
                            tv_camp_red_term.setText(endTime);
                            tv_camp_red_content.setText(content);
                            Bitmap b = generateQRCode(barCode);
                            iv_red_ewm.setImageBitmap(b);

                        } catch (Exception e) {

                            e.printStackTrace();
                        }

                    } else {
                        // A null object from HttpUtils.getJsonObject is treated as a failed load,
                        // so the load-failed panel replaces the content.
                        jiazaiState();
                    }
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    // This runs after both success and failure, so the spinner is hidden whatever
                    // the outcome.
                    ProgressBar.setVisibility(View.GONE);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers,
                                      Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    jiazaiState();
                }
            });
        }
    }

    /**
     * 网络连接失败
     */
    private void netState() {
        not_data_wifi.setVisibility(View.VISIBLE);
        ProgressBar.setVisibility(View.GONE);
        btn_camp_red_receive.setVisibility(View.GONE);

    }

    /**
     * 加载数据失败
     */
    private void jiazaiState() {

        // Unlike netState, this swaps the panel's image and text to the load-failed resources.
        // They stay in place for later offline displays, since netState does not reset them.
        String wifi = getResources().getString(R.string.jiazaishibai);
        ProgressBar.setVisibility(View.GONE);
        not_data_wifi.setVisibility(View.VISIBLE);
        not_wifi.setBackgroundResource(R.mipmap.jiazaishibai);
        tv_wifi.setText(wifi);
        btn_camp_red_receive.setVisibility(View.GONE);
    }

    /**
     * Turns each set module black and each clear one white. rawData is row-major, so x=i, y=j
     * lands at i + j*w; for example, (3, 2) in a 500-wide matrix goes to index 1003. RGB_565 is
     * enough because only two opaque colours are used.
     */
    private Bitmap bitMatrix2Bitmap(BitMatrix matrix) {
        int w = matrix.getWidth();
        int h = matrix.getHeight();
        int[] rawData = new int[w * h];
        for (int i = 0; i < w; i++) {
            for (int j = 0; j < h; j++) {
                int color = Color.WHITE;
                if (matrix.get(i, j)) {
                    color = Color.BLACK;
                }
                rawData[i + (j * w)] = color;
            }
        }

        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
        bitmap.setPixels(rawData, 0, w, 0, 0, w, h);
        return bitmap;
    }

    private Bitmap generateQRCode(String content){
        Bitmap bitmap = null;
        try {
            QRCodeWriter writer = new QRCodeWriter();
            // Requests a 500x500 matrix. If encoding throws WriterException, this returns null,
            // and the caller passes that straight to the ImageView.
            BitMatrix matrix = writer.encode(content, BarcodeFormat.QR_CODE, 500, 500);
            bitmap = bitMatrix2Bitmap(matrix);
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return bitmap;
    }
}
