/*
 * Static helpers for toasts, connectivity checks, phone validation, level icons and distance
 * formatting.
 */
package cn.com.cybetec.yuejia.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.text.DecimalFormat;

import cn.com.cybetec.yuejia.rongyun.server.utils.AMUtils;

/**
 * 通用工具
 */
public class CommonUtils {

    public static void toastShort(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /** 是否联网（不提示） */
    public static boolean isConnectNet(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo info = cm.getActiveNetworkInfo();
            // Needs an active network that is both connected and in the CONNECTED state.
            return info != null && info.isConnected() && info.getState() == NetworkInfo.State.CONNECTED;
        }
        return false;
    }

    /**
     * 积分换算成等级图标个数 "lv4,lv3,lv2,lv1"：四进制，lv1 = 1 分，lv2 = 4 分，lv3 = 16 分，lv4 = 64 分
     */
    public static String getLevel(String score) {
        int s;
        try {
            // Unparsable text counts as 0.
            s = Integer.parseInt(score.trim());
        } catch (NumberFormatException e) {
            s = 0;
        }
        // For example, "87" gives 87/64 = 1, 87/16 % 4 = 1, 87/4 % 4 = 1 and 87 % 4 = 3, so
        // "1,1,1,3". Only the first part can exceed 3.
        return s / 64 + "," + s / 16 % 4 + "," + s / 4 % 4 + "," + s % 4;
    }

    public static boolean validatePhone(String phone) {
        return AMUtils.isMobile(phone);
    }

    public static DisplayImageOptions imageface() {
        return ImageUtils.imageFace();
    }

    /** 距离保留两位小数 */
    public static String getDoubleData(String distance) {
        // For example, "3.456" gives "3.46km". Non-numeric text throws NumberFormatException.
        return new DecimalFormat("0.00").format(Double.parseDouble(distance)) + "km";
    }
}
