/*
 * Callbacks: onGranted once all asked permissions are granted, onDenied with the first refused
 * one.
 */
package cn.com.cybetec.yuejia.utils;

/**
 * 权限申请结果
 */
public abstract class PermissionsResultAction {

    public abstract void onGranted();

    public abstract void onDenied(String permission);
}
