/*
 * Forwards a permission request result to EasyPermissions, which sorts the permissions into
 * granted and denied and reports them through the given callbacks.
 */
package com.tellenix.util;

import android.support.annotation.NonNull;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 把系统的权限结果交给EasyPermissions.
 */
public class PermissionHelper {

    public static void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                                  @NonNull int[] grantResults, EasyPermissions.PermissionCallbacks callbacks) {
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, callbacks);
    }
}
