/*
 * Launch screen that, after a two-second delay, opens BottomActivity when a user_id is stored and
 * NewLoginactivity otherwise. On start it stores ANDROID_ID under "device_id" and asynchronously
 * fetches an FCM token into PrefManager. On API 23 and up, navigation waits on location
 * permissions. checkMultiplePermissions either calls GO at once when nothing is missing, or shows
 * UserAlertDialog, whose view-created callback makes the runtime request.
 * onRequestPermissionsResult then either navigates or finishes. GO posts a delayed Runnable that
 * starts the next activity and closes the splash.
 */
package com.zaltevia.boy.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.google.firebase.iid.FirebaseInstanceId;
import com.zaltevia.boy.R;
import com.zaltevia.boy.fragment.UserAlertDialog;
import com.zaltevia.boy.others.PrefManager;
import com.zaltevia.boy.others.SharedPreferenceHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class SplashActivity extends AppCompatActivity {

    /**
     * Delay in milliseconds before GO navigates.
     */
    private static int SPLASH_TIME_OUT = 2000;

    /**
     * A null or empty user_id means nobody is logged in, and GO then opens the login screen.
     */
    public String user_id = "", device_id;
    private SharedPreferenceHelper sharedPreferenceHelper;
    private PrefManager pref;
    private Context context = this;
    private UserAlertDialog userAlertDialog;
    /**
     * The two request codes tell onRequestPermissionsResult which request produced the results: 5
     * comes from checkMultiplePermissions and 101 from requestLocationPermission.
     */
    private static final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 5;
    public static final int REQUEST_CODE_PERMISSIONS = 101;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);


        sharedPreferenceHelper = new SharedPreferenceHelper(this);
        user_id = sharedPreferenceHelper.getString("user_id", null);
        device_id = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);
        sharedPreferenceHelper.putString("device_id", device_id);
        System.out.println("device_id" + device_id);
        System.out.println("user_id" + user_id);
        // The token fetch is not awaited; navigation can happen before it completes.
        firebaeApiCompleteListioner();

        // Below API 23 permissions are granted at install time, so the splash goes straight to GO.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkMultiplePermissions();
        } else {
            GO();
        }
    }


    public void GO() {
        // The runnable runs on this thread's looper after SPLASH_TIME_OUT, that is 2000 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // This method will be executed once the timer is over
                if (user_id != null && !(user_id.equalsIgnoreCase(""))) {
                    Intent intent = new Intent(SplashActivity.this, BottomActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.right_to_left, R.anim.left_to_right);
                } else {
                    Intent intent = new Intent(SplashActivity.this, NewLoginactivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.right_to_left, R.anim.left_to_right);

                }
                // Finishing removes the splash from the back stack, so back from the next screen
                // does not return here.
                finish();
            }
        }, SPLASH_TIME_OUT);//time in milliseconds
    }


    /**
     * Asks only for background location when coarse location is already granted, asks for both
     * when it is not, and calls GO when both are held; results arrive with
     * REQUEST_CODE_PERMISSIONS.
     */
    private void requestLocationPermission() {
        boolean permissionAccessCoarseLocationApproved =
                ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED;

        if (permissionAccessCoarseLocationApproved) {
            boolean backgroundLocationPermissionApproved =
                    ActivityCompat.checkSelfPermission(this,
                            Manifest.permission.ACCESS_BACKGROUND_LOCATION)
                            == PackageManager.PERMISSION_GRANTED;

            if (backgroundLocationPermissionApproved) {
                // App can access location both in the foreground and in the background.
                GO();
            } else {
                // App can only access location in the foreground, so request background location.
                ActivityCompat.requestPermissions(this, new String[]{
                                Manifest.permission.ACCESS_BACKGROUND_LOCATION},
                        REQUEST_CODE_PERMISSIONS);
            }
        } else {
            ActivityCompat.requestPermissions(this, new String[]{
                            Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.ACCESS_BACKGROUND_LOCATION},
                    REQUEST_CODE_PERMISSIONS);
        }
    }

    private void checkMultiplePermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permissionsNeeded = new ArrayList<String>();

            final List<String> permissionsList = new ArrayList<String>();
            // Background location is checked only on API 29 and up, and only when the
            // fine-location check returned false.
            if (!addPermission(permissionsList, Manifest.permission.ACCESS_FINE_LOCATION)) {
                permissionsNeeded.add("Access the Current Location");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !addPermission(permissionsList, Manifest.permission.ACCESS_BACKGROUND_LOCATION)) {
                    permissionsNeeded.add("Access the Background Location");
                }
            }
            // Every permission that is not granted is added to permissionsList by addPermission,
            // whatever it returns; permissionsNeeded only collects labels.
            if (!addPermission(permissionsList, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                permissionsNeeded.add("Access Fine Location");
            }

            // Any missing permission leads to the explanatory dialog instead of navigation.
            if (permissionsList.size() > 0) {
                try {
                    // A dialog left from an earlier call is dismissed before it is replaced.
                    if (userAlertDialog != null) {
                        userAlertDialog.dismiss();
                    }
                    userAlertDialog = new UserAlertDialog(SplashActivity.this, new UserAlertDialog.OnAlertDialogViewCreated() {
                        @Override
                        public void onAlertDialogViewCreated(View listener) {
                            // The system prompt is requested from the dialog's view-created
                            // callback, so it comes up after the dialog is shown.
                            requestPermissions(permissionsList.toArray(new String[permissionsList.size()]),
                                    REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
                        }
                    });
                    userAlertDialog.setCancelable(false);
                    userAlertDialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Returning here leaves navigation to onRequestPermissionsResult.
                return;
            }

            GO();

        }

    }


    /**
     * Trace: if the permission is granted, nothing is added and true is returned; if it is not
     * granted and a rationale should be shown, it is added and true is returned; if it is not
     * granted and no rationale applies, it is added and false is returned.
     */
    private boolean addPermission(List<String> permissionsList, String permission) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                permissionsList.add(permission);
                // Check for Rationale Option
                if (!shouldShowRequestPermissionRationale(permission))
                    return false;
            }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int permsRequestCode, String[] permissions, int[] grantResults) {
        switch (permsRequestCode) {

            case REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS:

                // Every entry starts as granted, so a permission missing from this request counts
                // as allowed; for example, a request for only fine and coarse leaves background
                // granted.
                Map<String, Integer> perms = new HashMap<>();
// Initial
                perms.put(Manifest.permission.ACCESS_FINE_LOCATION, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.ACCESS_COARSE_LOCATION, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.ACCESS_BACKGROUND_LOCATION, PackageManager.PERMISSION_GRANTED);

// Fill with results
                for (int i = 0; i < permissions.length; i++)
                    perms.put(permissions[i], grantResults[i]);

                // Only the background-location entry decides the outcome here: granted goes to GO,
                // and otherwise a toast is shown and the splash finishes.
                if (perms.get(Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    GO();
                    return;
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        Toast.makeText(getApplicationContext(), "Please permit all the permissions", Toast.LENGTH_LONG).show();
                        finish();
                        return;
                    }
                }
                // below M it falls through to the per-permission checks
            case REQUEST_CODE_PERMISSIONS:
                // Results of 0 mean granted and negative values mean denied, which is why the
                // checks compare against 0.
                for (int i = 0; i < permissions.length; i++) {
                    if (permissions[i].equalsIgnoreCase(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                        //Get the result of each permission here
                        int grantResult = grantResults[i];
                        if (grantResult < 0) {
                            Toast.makeText(getApplicationContext(), "Location Permission denied", Toast.LENGTH_SHORT).show();
                            // This break leaves only the for loop, then the case's own break ends
                            // the switch.
                            break;
                        } else {
                            GO();
                        }
                    } else if (permissions[i].equalsIgnoreCase(Manifest.permission.ACCESS_BACKGROUND_LOCATION)) {
                        //Get the result of each permission here
                        int grantResult = grantResults[i];
                        if (grantResult >= 0) {
                            GO();
                        } else {
                            Toast.makeText(getApplicationContext(), "Background location location permission denied", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                break;
            default:
                // Unrecognised request codes are passed to the superclass.
                super.onRequestPermissionsResult(permsRequestCode, permissions, grantResults);

        }


    }

    private void firebaeApiCompleteListioner() {
        // The request is asynchronous; on failure only a warning is logged and PrefManager keeps
        // whatever token it already had.
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(task -> {
                    if (!task.isSuccessful()) {
                        Log.w("error", "getInstanceId failed", task.getException());
                        return;
                    }

                    // Get new Instance ID token
                    String token = Objects.requireNonNull(task.getResult()).getToken();
                    System.out.println("Enter the fcm token" + token);
                    pref = new PrefManager(context);
                    pref.setToken(token);


                });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // A dialog still showing when the activity is destroyed is dismissed so its window is
            // not leaked; any exception is only printed.
            if (userAlertDialog != null) {
                if (userAlertDialog.isShowing()) {
                    userAlertDialog.dismiss();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
