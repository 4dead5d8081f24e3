/*
 * Robolectric tests for the start screen. Without location permissions it shows the custom alert
 * dialog, whose allow button requests fine, background and coarse location in one call. The test
 * then delivers the permission result by hand. Three grants lead to the login screen and to the
 * Firebase token saved through PrefManager. A denied background permission toasts and finishes. A
 * stored user id with permissions already granted opens the main screen after two seconds.
 */
package com.zaltevia.boy.activity;

import static android.Manifest.permission.ACCESS_BACKGROUND_LOCATION;
import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import com.google.firebase.iid.FirebaseInstanceId;
import com.zaltevia.boy.R;
import com.zaltevia.boy.RiderTestBase;
import com.zaltevia.boy.fragment.UserAlertDialog;
import com.zaltevia.boy.others.PrefManager;
import com.zaltevia.boy.others.SharedPreferenceHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

/** The start asks for location through the dialog, keeps the push token, then opens a screen. */
public class SplashActivityTest extends RiderTestBase {

    /**
     * The order matters: the request is compared as a list, and the result arrays below follow
     * this order.
     */
    private static final String[] LOCATION = {ACCESS_FINE_LOCATION, ACCESS_BACKGROUND_LOCATION, ACCESS_COARSE_LOCATION};

    @Test
    public void asksForLocationKeepsTokenThenOpensLogin() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // No permission has been granted yet, so the alert dialog is expected as soon as setup
        // returns.
        assertTrue(dialog instanceof UserAlertDialog && dialog.isShowing());

        dialog.findViewById(R.id.btn_alert_allow).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(Arrays.asList(LOCATION),
                Arrays.asList(shadowOf(splash).getLastRequestedPermission().requestedPermissions));

        // Granting first keeps the app's own permission checks in line with the result delivered
        // below.
        shadowOf(app).grantPermissions(LOCATION);
        // The callback is called directly with request code 5, and each 0 is PERMISSION_GRANTED
        // for the permission at the same index.
        splash.onRequestPermissionsResult(5, LOCATION, new int[]{0, 0, 0});
        // Advancing the looper two seconds lets the delayed start of the next screen run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(NewLoginactivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertEquals(FirebaseInstanceId.getInstance().getToken(), new PrefManager(app).getToken());
    }

    @Test
    public void deniedBackgroundLocationClosesWithoutOpeningAScreen() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION);
        // -1 is PERMISSION_DENIED, so only background location is refused while the other two were
        // granted.
        splash.onRequestPermissionsResult(5, LOCATION, new int[]{0, -1, 0});
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("Please permit all the permissions", ShadowToast.getTextOfLatestToast());
        assertTrue(splash.isFinishing());
        // Refusal must finish the splash without starting any screen.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void storedRiderOpensMainScreenAfterTwoSeconds() {
        shadowOf(app).grantPermissions(LOCATION);
        // A stored user id sends the splash to the main screen instead of login.
        new SharedPreferenceHelper(app).putString("user_id", "41");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Nothing has started at 1900 ms. Another 200 ms passes the two-second mark and the main
        // screen opens, which pins the delay between those bounds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertEquals(null, shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(BottomActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
