/*
 * Reads and writes one private preferences file through a static context that init must set before
 * any get or put, or sp() fails with a NullPointerException. The stored type follows the Java type
 * of the value or default: Boolean, Integer, Long, Float, otherwise String.
 */
package cn.com.cybetec.yuejia.utils;

import android.content.Context;
import android.content.SharedPreferences;

import cn.com.cybetec.yuejia.constant.SPConstant;

/**
 * SharedPreferences 读写，context 由 MyApplication 设置
 */
public class SPUtils {

    private static Context context;

    public static void init(Context ctx) {
        // The application context outlives any activity passed in.
        context = ctx.getApplicationContext();
    }

    private static SharedPreferences sp() {
        return context.getSharedPreferences(SPConstant.PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    /** 按默认值的类型读取 */
    public static Object get(String key, Object defaultObject) {
        SharedPreferences sp = sp();
        if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        }
        // A null default lands here and returns null for a missing key; other types fail the
        // String cast.
        return sp.getString(key, (String) defaultObject);
    }

    public static void put(String key, Object object) {
        SharedPreferences.Editor editor = sp().edit();
        if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else {
            // A null value reaches putString, which removes the key.
            editor.putString(key, (String) object);
        }
        // apply writes asynchronously and reports no failure.
        editor.apply();
    }
}
