/*
 * Checks the rider header and the online switch of the main screen. openSwitch builds a new
 * BottomActivity, waits until its loading dialog closes and returns the switch, and status reads
 * the label beside it. The switch tests click it, then check the toast, the rider's online flag in
 * the backend and the label. The last test sets the flag through the API instead and expects a
 * freshly built screen to show it.
 */
package com.zaltevia.boy.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.Switch;
import android.widget.TextView;

import com.zaltevia.boy.R;
import com.zaltevia.boy.RiderTestBase;
import com.zaltevia.boy.activity.BottomActivity;
import com.zaltevia.boy.others.SharedPreferenceHelper;
import com.zaltevia.boy.restapi.ApiClient;
import com.zaltevia.boy.restapi.ApiInterface;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

import okhttp3.mockwebserver.MockResponse;

/** The header shows the rider; the online switch reaches the backend and is restored from it. */
public class OrderFragmentTest extends RiderTestBase {

    /**
     * Replaced on each openSwitch call, so status reads the newest screen.
     */
    private BottomActivity main;

    private Switch openSwitch() {
        main = Robolectric.buildActivity(BottomActivity.class).setup().get();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        return main.findViewById(R.id.switchStatus);
    }

    private String status() {
        return ((TextView) main.findViewById(R.id.txtSwitchStatus)).getText().toString();
    }

    @Test
    public void showsRiderAndSwitchesOnlineThenOffline() throws Exception {
        String phone = newPhone();
        String id = loggedInRider(phone);
        Switch online = openSwitch();
        // The name is expected as "Rider " plus the login phone, and the same phone also appears
        // in the address view.
        assertTrue(shows(main.findViewById(R.id.txt_name), "Rider " + phone));
        assertTrue(shows(main.findViewById(R.id.txt_address), phone));

        // The first click goes online (backend "1", label "online"), the second goes back offline
        // ("0", "Offline"); note the two labels differ in case.
        online.performClick();
        waitFor(() -> "You are online".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1", backend.riderById(id).get("online"));
        assertEquals("online", status());

        online.performClick();
        waitFor(() -> "You are offline".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("0", backend.riderById(id).get("online"));
        assertEquals("Offline", status());
    }

    @Test
    public void switchAnsweredWithoutErrorBodyShowsTheMessage() throws Exception {
        loggedInRider(newPhone());
        Switch online = openSwitch();
        // A 201 answer whose body carries only a message must still count as success: the message
        // is shown and the label turns online.
        answering(new MockResponse().setResponseCode(201).setBody("{\"message\":\"You are online\"}"));
        online.performClick();
        waitFor(() -> "You are online".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("online", status());
    }

    @Test
    public void switchFollowsTheRiderStatusOfTheOrderList() throws Exception {
        loggedInRider(newPhone());
        // A fresh rider starts offline.
        assertFalse(openSwitch().isChecked());
        assertEquals("Offline", status());

        // Sets the rider online through the API directly, not through the switch, so only a reload
        // can bring that state onto the screen.
        HashMap<String, String> online = new HashMap<>();
        online.put("action", "online_sts");
        online.put("group_id", "8");
        online.put("online_sts", "1");
        ApiClient.getClient().create(ApiInterface.class)
                .setBoyStatus(new SharedPreferenceHelper(app).getString("", ""), online).execute();
        // A second, newly built screen must read the online state back from the backend.
        assertTrue(openSwitch().isChecked());
        assertEquals("online", status());
    }
}
