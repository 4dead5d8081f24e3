package com.zaltevia.boy.others;

import android.app.Activity;

import com.wang.avi.AVLoadingIndicatorView;

/**
 * Shared loader helpers and the rider's online status from the last order list answer.
 */
public class Constants {

    /**
     * "1" when the server reports the rider online, "0" when offline; null before the first
     * order list answer.
     */
    public static String onlineStatus;

    /**
     * Shows the given indicator view, and hideLoader hides it again.
     */
    public static void showLoader(Activity activity, AVLoadingIndicatorView loader) {
        loader.show();
    }

    public static void hideLoader(Activity activity, AVLoadingIndicatorView loader) {
        loader.hide();
    }
}
