/*
 * Runtime-permission checks over lists of permissions: whether all are granted, whether any needs
 * a rationale, and whether a request result granted everything.
 */
package com.velnenor.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public final class PermissionUtils {

    /**
     * The set the app requests; CALL_PHONE is what AppUtils.makeCall needs.
     */
    public static final String[] PERMISSIONS = {Manifest.permission.CALL_PHONE};

    private PermissionUtils() {
    }

    public static boolean hasPermissions(Context context, String... permissions) {
        for (String permission : permissions) {
            // Stops at the first permission that is not granted; an empty list counts as all
            // granted.
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) return false;
        }
        return true;
    }

    public static boolean shouldShowRationale(Activity activity, String... permissions) {
        for (String permission : permissions) {
            // True as soon as any permission needs its explanation shown before asking again.
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) return true;
        }
        return false;
    }

    public static boolean allGranted(int[] grantResults) {
        // An empty result array, as delivered when a request is interrupted, counts as not
        // granted.
        if (grantResults.length == 0) return false;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) return false;
        }
        return true;
    }
}
