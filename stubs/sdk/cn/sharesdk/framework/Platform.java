// Stand-in for ShareSDK (sign-in and share services): a platform authorises only an account a run has set.
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public abstract class Platform {
    public static final int ACTION_AUTHORIZING = 1;

    private static final Map<String, PlatformDb> accounts = new HashMap<>();
    private static final Map<String, PlatformDb> authorised = new HashMap<>();

    private PlatformActionListener listener;

    public Platform(Context context) {
    }

    /** Test hook: the account the platform's own app is signed in with (userId null: none). */
    public static void setAccount(String name, String userId, String userName, String userIcon) {
        accounts.put(name, userId == null ? null : new PlatformDb(userId, userName, userIcon));
    }

    public abstract String getName();

    public boolean isValid() {
        return authorised.containsKey(getName());
    }

    public boolean isAuthValid() {
        return isValid();
    }

    public PlatformDb getDb() {
        return authorised.get(getName());
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void SSOSetting(boolean disabled) {
        // sign-in is the same with or without the platform's own app here
    }

    public void authorize() {
        PlatformDb account = accounts.get(getName());
        if (account == null) {
            listener.onCancel(this, ACTION_AUTHORIZING);
            return;
        }
        authorised.put(getName(), account);
        HashMap<String, Object> res = new HashMap<>();
        res.put("id", account.getUserId());
        res.put("nickname", account.getUserName());
        res.put("icon", account.getUserIcon());
        listener.onComplete(this, ACTION_AUTHORIZING, res);
    }

    public void removeAccount() {
        authorised.remove(getName());
    }
}
