/*
 * Wraps the support library's LocalBroadcastManager so in-app broadcasts work by action string
 * alone. addAction registers a receiver for one action, and sendBroadcast delivers an Intent
 * carrying only that action to receivers in this process.
 */
package cn.com.cybetec.yuejia.rongyun.server.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

/**
 * 应用内广播
 */
public class BroadcastManager {

    private static BroadcastManager instance;
    private Context mContext;

    private BroadcastManager(Context context) {
        // Keeps the application context, so the long-lived singleton does not hold on to an
        // Activity passed in on first use.
        mContext = context.getApplicationContext();
    }

    /**
     * Synchronized so two threads racing on first use cannot create two instances; later calls
     * ignore their context argument.
     */
    public static synchronized BroadcastManager getInstance(Context context) {
        if (instance == null) {
            instance = new BroadcastManager(context);
        }
        return instance;
    }

    public void addAction(String action, BroadcastReceiver receiver) {
        LocalBroadcastManager.getInstance(mContext).registerReceiver(receiver, new IntentFilter(action));
    }

    public void sendBroadcast(String action) {
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent(action));
    }
}
