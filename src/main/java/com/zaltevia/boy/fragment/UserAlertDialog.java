package com.zaltevia.boy.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.zaltevia.boy.R;

/**
 * Explains why the app needs the location permissions; its Allow button closes the dialog and
 * hands over to the caller, which then asks for them.
 */
public class UserAlertDialog extends Dialog {

    /**
     * Called with the Allow button after the dialog is dismissed.
     */
    public interface OnAlertDialogViewCreated {
        void onAlertDialogViewCreated(View listener);
    }

    /**
     * Must not be null, since the Allow button calls it unconditionally.
     */
    private final OnAlertDialogViewCreated onAlertDialogViewCreated;

    public UserAlertDialog(Context context, OnAlertDialogViewCreated onAlertDialogViewCreated) {
        super(context);
        this.onAlertDialogViewCreated = onAlertDialogViewCreated;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, or Android throws
        // AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.user_alert_dialog);

        Button btn_alert_allow = findViewById(R.id.btn_alert_allow);
        btn_alert_allow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog closes before the callback runs, so the caller's permission request
                // appears after it.
                dismiss();
                onAlertDialogViewCreated.onAlertDialogViewCreated(view);
            }
        });
    }
}
