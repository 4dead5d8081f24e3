/*
 * Logs in a rider, stores this device's id and runs the app's start again. It then writes device
 * ids under boy/<id> in Firebase. With this device's id the socket must register as boy_<id> and
 * no screen opens. With another id the stored login must be cleared, the splash screen started as
 * a new task, and the socket must drop.
 */
package com.zaltevia.boy.AppController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.google.firebase.database.FirebaseDatabase;
import com.zaltevia.boy.RiderTestBase;
import com.zaltevia.boy.activity.SplashActivity;
import com.zaltevia.boy.others.SharedPreferenceHelper;

import org.junit.Test;

/** At start the app watches boy/<id>: this device's id starts the socket, another's logs out. */
public class AppControllerTest extends RiderTestBase {

    @Test
    public void sameDeviceStartsSocketAnotherDeviceLogsOut() throws Exception {
        String id = loggedInRider(newPhone());
        SharedPreferenceHelper prefs = new SharedPreferenceHelper(app);
        prefs.putString("device_id", DEVICE);
        // The application was created before the login and device id were stored, so onCreate runs
        // again to start watching with them.
        app.onCreate();
        shadowOf(Looper.getMainLooper()).idle();

        FirebaseDatabase.getInstance().getReference().child("boy/" + id + "/device_id").setValue(DEVICE);
        waitFor(() -> sockets.registrations().contains("boy_" + id));
        assertEquals(id, prefs.getString("user_id", null));
        assertNull(shadowOf(app).getNextStartedActivity());
        // Counted now, so the later drop is measured against this number.
        int connected = sockets.connectedClients();

        FirebaseDatabase.getInstance().getReference().child("boy/" + id + "/device_id").setValue("0a1b2c3d4e5f6071");
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(prefs.getString("user_id", null));
        Intent splash = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        // The splash screen is started from the application context, and the mask checks only the
        // new-task flag.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, splash.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        waitFor(() -> sockets.connectedClients() < connected);
    }
}
