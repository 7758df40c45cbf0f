/*
 * Two static UI helpers: a phone number format check and hiding the soft keyboard for an EditText.
 */
package cn.com.cybetec.yuejia.rongyun.server.utils;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 手机号校验与收起键盘
 */
public class AMUtils {

    /** 11 位，以 1 开头 */
    public static boolean isMobile(String mobile) {
        // matches needs the whole string to fit, so "13800000000" passes, a 12-digit string or one
        // with spaces fails, and null returns false.
        return mobile != null && mobile.matches("1\\d{10}");
    }

    public static void onInactive(Context context, EditText editText) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }
}
