/*
 * Robolectric tests for phone login against the test backend. next builds a fresh login activity,
 * types a number, taps the next arrow and drains the main looper. enterCode waits for the
 * one-time-code dialog and submits either the code the backend issued or one it never issues. A
 * known number must open the main screen, write the device id to Firebase, register a socket under
 * boy_ plus the rider id and store the session. An unknown number must lead through a snackbar to
 * registration. Local and server errors must open no screen.
 */
package com.zaltevia.boy.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.zaltevia.boy.R;
import com.zaltevia.boy.RiderTestBase;
import com.zaltevia.boy.others.SharedPreferenceHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import okhttp3.mockwebserver.MockResponse;

/** Phone login with a one-time code, or the way to registration for an unknown number. */
public class NewLoginactivityTest extends RiderTestBase {

    /**
     * Reassigned by each call to next, so later checks always see the most recent activity.
     */
    private NewLoginactivity login;

    private void next(String phone) {
        login = Robolectric.buildActivity(NewLoginactivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edt_phone_login)).setText(phone);
        login.findViewById(R.id.img_next).performClick();
        // Idling runs the work the click posted before the test looks for dialogs or toasts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The shown code dialog (otp_popup), or null. */
    private static AlertDialog codeDialog() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // A dialog counts only if it is showing and holds the code field, so a dismissed or
        // unrelated alert gives null.
        return d != null && d.isShowing() && d.findViewById(R.id.edit_otp) != null ? d : null;
    }

    /** Types the code the backend issued to the phone (or a code it never issues) in the code dialog, then OK. */
    private static void enterCode(String phone, boolean right) {
        // The dialog appears only after the backend answers the number check, so the helper polls
        // for it.
        waitFor(() -> codeDialog() != null);
        AlertDialog dialog = codeDialog();
        ((EditText) dialog.findViewById(R.id.edit_otp)).setText(right ? backend.code(phone) : "00000");
        dialog.findViewById(R.id.button_ok_otp).performClick();
        // OK must close the dialog at once, before any reply to the code arrives.
        assertTrue(!dialog.isShowing());
    }

    /** A rider known to the backend who has not logged in on this device. */
    private String knownRider(String phone) throws Exception {
        String id = loggedInRider(phone);
        // Clearing preferences drops the session that loggedInRider stored, while the rider stays
        // on the backend.
        new SharedPreferenceHelper(app).clearpreferenceData();
        return id;
    }

    @Test
    public void knownNumberLogsInWithTheCode() throws Exception {
        String phone = newPhone();
        String id = knownRider(phone);
        next(phone);
        enterCode(phone, true);
        // peek leaves the intent queued so the assertion below can take it with
        // getNextStartedActivity.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);

        assertEquals(BottomActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        Object[] device = new Object[1];
        // Listens on the rider's node until device_id equals DEVICE. The one-element array lets
        // the listener pass the value to the waiting lambda.
        FirebaseDatabase.getInstance().getReference().child("boy").child(id).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                device[0] = snapshot.child("device_id").getValue();
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        waitFor(() -> DEVICE.equals(device[0]));
        waitFor(() -> sockets.registrations().contains("boy_" + id));
        // The main-screen intent was already taken, so null here means no second screen was
        // started.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals("Login successful", ShadowToast.getTextOfLatestToast());
        SharedPreferenceHelper prefs = new SharedPreferenceHelper(app);
        // The stored session must be in bearer form. The text after the seven-character "Bearer "
        // prefix must resolve back to this rider at the backend.
        String bearer = prefs.getString("", "");
        assertTrue(bearer.startsWith("Bearer "));
        assertEquals(id, backend.riderForToken(bearer.substring(7)));
        assertEquals(id, prefs.getString("user_id", null));
        assertEquals("Rider " + phone, prefs.getString("user_name", null));
        assertEquals(phone, prefs.getString("user_phone_number", null));
        assertEquals(DEVICE, backend.rider(phone).get("device_id"));
    }

    @Test
    public void phoneNumberChecks() {
        // An empty number must fail locally with a field error and no toast. The six-digit 123456
        // must get the length toast and no code dialog.
        next("");
        assertEquals("Enter Valid phone number", ((EditText) login.findViewById(R.id.edt_phone_login)).getError().toString());
        assertEquals(0, ShadowToast.shownToastCount());
        next("123456");
        assertEquals("Phone number must have length 6 to 15 ", ShadowToast.getTextOfLatestToast());
        assertNull(codeDialog());
    }

    @Test
    public void unknownNumberLeadsToRegistration() {
        String phone = newPhone();
        next(phone);
        // The snackbar action exists only once the number check has answered, so the test polls
        // for it.
        waitFor(() -> login.findViewById(com.google.android.material.R.id.snackbar_action) != null);
        View action = login.findViewById(com.google.android.material.R.id.snackbar_action);
        assertTrue(shows(login.getWindow().getDecorView(), "Number is not Exist"));
        assertTrue(shows(action, "Register here"));
        action.performClick();
        // Registration also goes through the code dialog, using the code the backend issued for
        // this number.
        enterCode(phone, true);

        Intent register = shadowOf(login).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), register.getComponent().getClassName());
        assertEquals(phone, register.getStringExtra("phoneNumber"));
        // Reaching registration must not create a rider at the backend.
        assertNull(backend.rider(phone));
    }

    @Test
    public void serverErrorsAreShown() throws Exception {
        // Seven spaces are expected to pass the local check and reach the server, whose
        // required-field message comes back as a toast.
        next("       ");
        waitFor(() -> "The phone number field is required.".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(codeDialog());

        String phone = newPhone();
        knownRider(phone);
        next(phone);
        // A wrong code must open no screen and leave no user id stored.
        enterCode(phone, false);
        waitFor(() -> "Invalid OTP".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(login).getNextStartedActivity());
        assertNull(new SharedPreferenceHelper(app).getString("user_id", null));

        next(phone);
        // The dialog is awaited before answering gets the 401 response, so the number check has
        // already finished when that response is set.
        waitFor(() -> codeDialog() != null);
        answering(new MockResponse().setResponseCode(401));
        enterCode(phone, true);
        // After the 401 reply the latest dialog must close and no screen may open.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
