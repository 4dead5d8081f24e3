/*
 * Keeps one static progress dialog for the whole app and shows short toasts. ShowLoader dismisses
 * any earlier dialog first, so this class has at most one on screen. DismissLoader can be called
 * repeatedly.
 */
package com.zaltevia.boy.notification;

import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

/**
 * One app-wide progress dialog and short toasts.
 */
public class AppUtils {

    /**
     * Holds a dialog bound to the context that showed it, between calls.
     */
    private static ProgressDialog progressDialog;

    /**
     * Shows a modal progress dialog, replacing the one still shown.
     */
    public static void ShowLoader(Context context) {
        DismissLoader();
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public static void DismissLoader() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Cleared even when the dialog was not showing, so the static field drops its reference to
        // the old context.
        progressDialog = null;
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
