/*
 * Logs in a rider, restarts the app and opens the main screen. It must show OrderFragment, start
 * LocationService and register the socket as boy_<id>. Then it walks the tabs with Back: from
 * history Back gives a fresh HistoryFragment and then orders, and from account Back gives orders.
 * Back on orders must launch the home screen while the activity stays open on orders.
 */
package com.zaltevia.boy.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.zaltevia.boy.R;
import com.zaltevia.boy.RiderTestBase;
import com.zaltevia.boy.Services.LocationService;
import com.zaltevia.boy.fragment.AccountFragment;
import com.zaltevia.boy.fragment.HistoryFragment;
import com.zaltevia.boy.fragment.OrderFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The main screen opens on orders, starts location and the socket, and its tabs follow the Back rules. */
public class BottomActivityTest extends RiderTestBase {

    private BottomActivity main;

    /**
     * Idling first commits pending fragment transactions, so the frame holds the fragment that is
     * current now.
     */
    private Fragment shown() {
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.frame_layout);
    }

    @Test
    public void opensOrdersStartsServicesAndFollowsBackRules() throws Exception {
        String id = loggedInRider(newPhone());
        // The application was created before the login was stored, so its start runs again with
        // it.
        app.onCreate();
        main = Robolectric.buildActivity(BottomActivity.class).setup().get();
        assertTrue(shown() instanceof OrderFragment);
        assertEquals(LocationService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        waitFor(() -> sockets.registrations().contains("boy_" + id));

        main.findViewById(R.id.lyt_history).performClick();
        Fragment history = shown();
        assertTrue(history instanceof HistoryFragment);
        main.onBackPressed();
        // Back from history must replace it with another HistoryFragment instance, not pop to
        // orders.
        assertTrue(shown() instanceof HistoryFragment && shown() != history);
        main.onBackPressed();
        assertTrue(shown() instanceof OrderFragment);

        main.findViewById(R.id.lyt_account).performClick();
        assertTrue(shown() instanceof AccountFragment);
        main.onBackPressed();
        assertTrue(shown() instanceof OrderFragment);

        main.findViewById(R.id.lyt_history).performClick();
        main.findViewById(R.id.lyt_orders).performClick();
        assertTrue(shown() instanceof OrderFragment);
        // Cleared so the next started activity checked is the one Back causes.
        shadowOf(main).clearNextStartedActivities();
        main.onBackPressed();
        Intent home = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        // Back on the orders tab sends the user home instead of finishing, so the screen stays on
        // orders.
        assertFalse(main.isFinishing());
        assertTrue(shown() instanceof OrderFragment);
    }
}
