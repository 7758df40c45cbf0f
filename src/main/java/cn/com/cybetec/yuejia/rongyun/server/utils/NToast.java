/*
 * Shows a short toast from a string resource by resolving the text and passing it to
 * CommonUtils.toastShort.
 */
package cn.com.cybetec.yuejia.rongyun.server.utils;

import android.content.Context;

import cn.com.cybetec.yuejia.utils.CommonUtils;

/**
 * 短提示
 */
public class NToast {

    public static void shortToast(Context context, int resId) {
        CommonUtils.toastShort(context, context.getString(resId));
    }
}
