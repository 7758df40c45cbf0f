// Stand-in for the Getui push SDK (a push service): start-up and message receipts.
package com.igexin.sdk;

import android.content.Context;
import android.text.TextUtils;

public class PushManager {
    private static final PushManager instance = new PushManager();

    public static PushManager getInstance() {
        return instance;
    }

    public void initialize(Context context) {
        // messages reach PushReceiver as broadcasts; nothing to start here
    }

    public boolean sendFeedbackMessage(Context context, String taskid, String messageid, int actionid) {
        return !TextUtils.isEmpty(taskid) && !TextUtils.isEmpty(messageid);
    }
}
