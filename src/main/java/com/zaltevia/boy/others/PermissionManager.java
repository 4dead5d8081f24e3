/*
 * Checks whether the camera permission is granted and asks for it through the system dialog,
 * tagging that request with a fixed request code.
 */
package com.zaltevia.boy.others;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Checks and asks for the camera permission needed to take a profile picture.
 */
public class PermissionManager {

    /**
     * The user's answer comes back with this request code, so a result handler that matches on it
     * must use the same value.
     */
    private static final int CAMERA_PERMISSION_REQUEST = 200;

    public boolean userHasPermission(Activity activity) {
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED;
    }

    public void requestPermission(Activity activity) {
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA},
                CAMERA_PERMISSION_REQUEST);
    }
}
