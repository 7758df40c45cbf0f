/*
 * Keeps one shared instance that remembers, per action and in insertion order, which permissions
 * it still waits for. requestPermissionsIfNecessaryForResult calls onGranted at once when nothing
 * is missing; otherwise it records the missing set and asks the system with request code 1. The
 * activity must pass its permission results to notifyPermissionsChange, which grants or denies
 * each waiting action.
 */
package cn.com.cybetec.yuejia.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * 运行时权限：未授权的去申请，结果由 notifyPermissionsChange 分发给等待的 action
 */
public class PermissionsManager {

    private static final PermissionsManager instance = new PermissionsManager();
    private final Map<PermissionsResultAction, Set<String>> pending = new LinkedHashMap<PermissionsResultAction, Set<String>>();

    public static PermissionsManager getInstance() {
        return instance;
    }

    public void requestPermissionsIfNecessaryForResult(Activity activity, String[] permissions, PermissionsResultAction action) {
        Set<String> missing = new HashSet<String>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            action.onGranted();
            return;
        }
        // Registering the same action object again replaces its earlier set.
        pending.put(action, missing);
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[missing.size()]), 1);
    }

    public void notifyPermissionsChange(String[] permissions, int[] results) {
        // Iterates a copy, since entries are removed and callbacks may register new ones during
        // the loop.
        for (Map.Entry<PermissionsResultAction, Set<String>> entry : new ArrayList<Map.Entry<PermissionsResultAction, Set<String>>>(pending.entrySet())) {
            Set<String> waiting = entry.getValue();
            for (int i = 0; i < permissions.length && !waiting.isEmpty(); i++) {
                if (!waiting.contains(permissions[i])) {
                    continue;
                }
                // Results are read at the same index as permissions; the first refused permission
                // denies the whole action once and drops it.
                if (results[i] != PackageManager.PERMISSION_GRANTED) {
                    pending.remove(entry.getKey());
                    entry.getKey().onDenied(permissions[i]);
                    break;
                }
                waiting.remove(permissions[i]);
                if (waiting.isEmpty()) {
                    pending.remove(entry.getKey());
                    entry.getKey().onGranted();
                }
            }
        }
    }
}
