/*
 * Answers whether runtime permissions are granted, one or several, and whether a rationale should
 * be shown before asking again. The several-permission checks go through the single-permission
 * check. The overloads without a context fill in ViHomeApplication's context.
 */
package com.zenlavex.homemate.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.zenlavex.homemate.application.ViHomeApplication;

/**
 * Runtime permission checks; without a context the application context is used.
 */
public class PermissionUtil {

    public static boolean hasPermission(Context context, String permission) {
        // Any result other than PERMISSION_GRANTED gives false.
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasPermission(String permission) {
        return hasPermission(ViHomeApplication.getContext(), permission);
    }

    public static boolean isPermissionGranted(String permission) {
        return hasPermission(permission);
    }

    /**
     * True when every permission is granted.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        // A null or empty list asks for nothing, so it gives true.
        if (permissions != null) {
            for (String permission : permissions) {
                if (!hasPermission(context, permission)) {
                    // Stops at the first permission that is not granted.
                    return false;
                }
            }
        }
        return true;
    }

    public static boolean hasAllPermissions(Context context, String... permissions) {
        return hasPermissions(context, permissions);
    }

    public static boolean hasStoragePermission() {
        // Read and write storage must both be granted for true.
        return hasPermissions(ViHomeApplication.getContext(), Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * True when the system would explain the permission before asking again (it was denied once,
     * not for good).
     */
    public static boolean shouldShowRationale(Activity activity, String permission) {
        return ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
    }
}
