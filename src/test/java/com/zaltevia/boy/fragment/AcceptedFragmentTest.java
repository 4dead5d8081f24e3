/*
 * Robolectric tests for the accepted-orders list on the main screen, run against the test backend.
 * accepted copies a backend order, accepts it for the logged-in rider and, when picked is set,
 * also sends the status 3 update. open launches the main screen and waits until the list has an
 * adapter or the empty text shows. reloaded clicks and waits for a new adapter or a hidden list.
 * The tests check the tracked position in Firebase, navigation and dial intents, row buttons by
 * status and payment, reloads after pick-up and hand-over, error replies ending the spinner, and
 * that only the hand-over event reloads.
 */
package com.zaltevia.boy.fragment;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.firebase.client.DataSnapshot;
import com.firebase.client.Firebase;
import com.firebase.client.FirebaseError;
import com.firebase.client.ValueEventListener;
import com.zaltevia.boy.EventBus.AcceptedEvent;
import com.zaltevia.boy.R;
import com.zaltevia.boy.RiderTestBase;
import com.zaltevia.boy.activity.BottomActivity;
import com.zaltevia.boy.others.SharedPreferenceHelper;
import com.zaltevia.boy.restapi.ApiClient;
import com.zaltevia.boy.restapi.ApiInterface;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.SocketPolicy;

/** The rider's accepted orders picked, tracked, called and handed over; reload on a hand-over push; position tracked. */
public class AcceptedFragmentTest extends RiderTestBase {

    private BottomActivity main;
    private RecyclerView list;

    /** An open copy of order from (with changes) accepted by the rider at the backend, and picked if asked; its id. */
    private String accepted(boolean picked, String from, String... changes) throws Exception {
        // changes go to addOrder as given; the tests pass field and value pairs, such as lat with
        // an empty value.
        String order = backend.addOrder(from, changes);
        ApiInterface api = ApiClient.getClient().create(ApiInterface.class);
        // The app's own stored bearer token makes these calls act as the logged-in rider, so
        // loggedInRider must run first.
        String token = new SharedPreferenceHelper(app).getString("", "");
        HashMap<String, String> form = new HashMap<>();
        form.put("order_id", order);
        form.put("status", "2");
        form.put("user_type", "delivery");
        form.put("group_id", "8");
        // execute() is synchronous, so the order is already accepted when the screen opens.
        api.orderAccept(token, form).execute();
        // The same form is reused with status 3 for the pick-up call, which is sent only when
        // picked is true.
        form.put("status", "3");
        if (picked) api.orderdelivery(token, form).execute();
        return order;
    }

    private View open() {
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION);
        main = Robolectric.buildActivity(BottomActivity.class).setup().get();
        list = main.findViewById(R.id.rclyr_accept_order);
        View empty = main.findViewById(R.id.txt_no_accept_order);
        // Either outcome counts as loaded: an adapter when there are rows, or the empty text when
        // there are none.
        waitFor(() -> list.getAdapter() != null || empty.isShown());
        return empty;
    }

    private Intent started() {
        // Each call takes the next queued intent, so consecutive calls see consecutive starts.
        return shadowOf(main).getNextStartedActivity();
    }

    private void reloaded(Runnable click) {
        RecyclerView.Adapter<?> before = list.getAdapter();
        click.run();
        // A reload shows up as a new adapter instance. A list hidden because no order is left
        // counts as well.
        waitFor(() -> list.getAdapter() != before || !list.isShown());
    }

    @Test
    public void acceptedOrderIsTrackedPickedCalledAndHandedOver() throws Exception {
        String rider = loggedInRider(newPhone());
        String order = accepted(false, "101");
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(59.91);
        here.setLongitude(10.75);
        here.setTime(System.currentTimeMillis());
        // The last known fix is set before open so the tracked position below is 59.91,10.75.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        View empty = open();
        String[] tracked = new String[1];
        new Firebase("https://tracking-db.example/boy/" + rider + "_31").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot at) {
                // The position is stored as children 0 and 1 and joined here as lat,lng once the
                // node exists.
                if (at.exists()) tracked[0] = at.child("0").getValue() + "," + at.child("1").getValue();
            }

            @Override
            public void onCancelled(FirebaseError error) {
            }
        });
        waitFor(() -> tracked[0] != null);
        assertEquals("59.91,10.75", tracked[0]);

        row(list, order).findViewById(R.id.txt_tracker).performClick();
        // Before pick-up, the tracker of this copy of order 101 navigates to one point, and after
        // pick-up to another.
        assertEquals("google.navigation:q=59.9226,10.7561", started().getDataString());
        reloaded(() -> row(list, order).findViewById(R.id.txt_picked).performClick());
        assertEquals("Order picked up", ShadowToast.getTextOfLatestToast());
        assertEquals("3", backend.order(order).get("status"));
        // The row is looked up again after the reload because its views are replaced.
        View row = row(list, order);
        assertTrue(shows(row, "Track Customer") && shows(row, app.getString(R.string.call_customer)));
        row.findViewById(R.id.txt_tracker).performClick();
        assertEquals("google.navigation:q=59.9237,10.7593", started().getDataString());
        row.findViewById(R.id.img_call).performClick();
        Intent dial = started();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The call button must only open the dialer with the customer number, not place the call.
        assertEquals("tel:+4790011223", dial.getDataString());

        reloaded(() -> row(list, order).findViewById(R.id.txt_hand_over).performClick());
        assertEquals("Order delivered", ShadowToast.getTextOfLatestToast());
        assertEquals("4", backend.order(order).get("status"));
        // After hand-over the order leaves the list, which is then empty.
        assertTrue(empty.isShown());
        assertNull(row(list, order));
    }

    @Test
    public void rowsFollowStatusAndPaymentAndMissingCustomerPositionIsSaid() throws Exception {
        loggedInRider(newPhone());
        String unpaid = accepted(false, "101"), paid = accepted(false, "102"), picked = accepted(true, "103");
        // lost has its lat blanked and noRestaurant its restaurant_info blanked, which leads to
        // the two not-found toasts.
        String lost = accepted(true, "101", "lat", ""), noRestaurant = accepted(false, "102", "restaurant_info", "");
        open();
        String pickedUp = app.getString(R.string.picked_up), handOver = app.getString(R.string.handed_over);
        String paidNote = app.getString(R.string.paid_note), call = app.getString(R.string.call_customer);

        View row = row(list, unpaid);
        // A copy of 101 that is not picked shows the pick-up button and the restaurant tracker
        // only. The copy of 102 also shows the paid note. A picked order shows hand-over, the call
        // button and the customer tracker.
        assertTrue(shows(row, pickedUp) && shows(row, "Track Restaurant"));
        assertFalse(shows(row, handOver) || shows(row, paidNote) || shows(row, call));
        row = row(list, paid);
        assertTrue(shows(row, pickedUp) && shows(row, paidNote) && shows(row, "Track Restaurant"));
        assertFalse(shows(row, handOver) || shows(row, call));
        row = row(list, picked);
        assertTrue(shows(row, handOver) && shows(row, call) && shows(row, "Track Customer"));
        assertFalse(shows(row, pickedUp) || shows(row, paidNote));

        row(list, lost).findViewById(R.id.txt_tracker).performClick();
        assertEquals("Customer address not found", ShadowToast.getTextOfLatestToast());
        row(list, noRestaurant).findViewById(R.id.txt_tracker).performClick();
        assertEquals("Restaurant address not found", ShadowToast.getTextOfLatestToast());
        // Neither not-found case may start navigation.
        assertNull(started());
    }

    @Test
    public void failedOrUnreadableAnswersStopTheSpinner() throws Exception {
        loggedInRider(newPhone());
        String order = accepted(false, "103");
        open();
        SwipeRefreshLayout swipe = main.findViewById(R.id.swipe_container1);
        // First a dropped connection, then a 500 reply. Either one must stop the refresh spinner,
        // and the row already shown stays.
        answering(new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START));
        pull(swipe);
        waitFor(() -> !swipe.isRefreshing());

        answering(new MockResponse().setResponseCode(500));
        pull(swipe);
        waitFor(() -> !swipe.isRefreshing());
        assertTrue(shows(row(list, order), "Track Restaurant"));
    }

    @Test
    public void handOverPushReloadsOtherPushesDoNot() throws Exception {
        loggedInRider(newPhone());
        View empty = open();
        // The loader sits in the layout two levels above the list.
        View loader = ((View) list.getParent().getParent()).findViewById(R.id.rotateloading);
        assertTrue(empty.isShown());
        // The order is accepted after the screen has loaded, so only a reload can show it.
        String order = accepted(false, "102");
        // A sticky event with a different message must not start loading, and the empty text
        // stays.
        EventBus.getDefault().postSticky(new AcceptedEvent("picked up"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, loader.getVisibility());
        assertTrue(empty.isShown());
        EventBus.getDefault().postSticky(new AcceptedEvent("Hand Over"));
        // This is checked without idling the looper, so the loader must turn visible while the
        // event is posted. The new order then arrives with the reload.
        assertEquals(View.VISIBLE, loader.getVisibility());
        waitFor(() -> row(list, order) != null);
    }
}
