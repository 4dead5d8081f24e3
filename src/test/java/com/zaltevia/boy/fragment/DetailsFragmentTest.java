/*
 * Checks the order details screen against orders copied into the test backend: a delivered order's
 * items, addons, charges, customer and restaurant, an order that belongs to no rider, and answers
 * that fail or come back empty. Each test logs in a fresh rider, copies a data-file order with
 * backend.addOrder and its field overrides, and opens the fragment through details, which leaves
 * the loading dialog showing. Each case then waits for the screen to react and checks that the
 * loader has closed.
 */
package com.zaltevia.boy.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltevia.boy.R;
import com.zaltevia.boy.RiderTestBase;
import com.zaltevia.boy.activity.BottomActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.SocketPolicy;

/** The details of the order chosen in the history, as the backend has it. */
public class DetailsFragmentTest extends RiderTestBase {

    @Test
    public void showsItemsAddonsChargesTotalsCustomerAndRestaurant() throws Exception {
        String id = loggedInRider(newPhone());
        // Order 101 is copied as delivered (status "4") to this rider with a fixed completion
        // time, which deliver_time must later show verbatim.
        View view = details(backend.addOrder("101", "status", "4", "boy_id", id, "completed_time", "2024-05-02 12:31:00"));
        RecyclerView items = view.findViewById(R.id.order_details_recy);
        // The adapter is filled asynchronously; waiting for exactly two laid-out rows makes child
        // 0 the burger row and child 1 the fries row.
        waitFor(() -> items.getAdapter() != null && items.getChildCount() == 2);
        View burger = items.getChildAt(0), fries = items.getChildAt(1);
        // Expected burger row: 2 × 129.00 = 258.00, plus its addon line with quantity 2 at 15.00
        // each.
        for (String text : new String[]{"Cheeseburger", "2x NOK 129.00", "NOK 258.00", "Extra cheese", "2", "NOK 15.00"}) {
            assertTrue(text, shows(burger, text));
        }
        for (String text : new String[]{"Fries", "1x NOK 49.00", "NOK 49.00"}) assertTrue(text, shows(fries, text));
        // Fries have no addon, so the addon view must be hidden, not just left blank.
        assertEquals(View.GONE, fries.findViewById(R.id.txtAddon).getVisibility());

        // The expected figures agree as 337.00 = 258.00 + 2 × 15.00 + 49.00 for the items, and
        // 415.00 = 337.00 + 9.00 + 49.00 + 20.00, so the 12.00 and the two 4.50 lines are shown
        // but are not part of that sum.
        Object[][] shown = {{R.id.txt_tot_amt, "NOK 337.00"}, {R.id.txt_admission_com, "NOK 12.00"},
                {R.id.txt_cgst, "NOK 4.50"}, {R.id.txt_sgst, "NOK 4.50"}, {R.id.txt_service_amount, "NOK 9.00"},
                {R.id.txt_del_charge, "NOK 49.00"}, {R.id.txt_tips_amount, "NOK 20.00"}, {R.id.txt_tot, "NOK 415.00"},
                {R.id.deliver_time, "2024-05-02 12:31:00"}, {R.id.email_cus, "Ingrid Berg"},
                {R.id.phone_cus, "+4790011223"}, {R.id.address_cus, "Thorvald Meyers gate 12, 0555 Oslo"},
                {R.id.txt_rest_name, "Grünerløkka Grill"}, {R.id.txt_rest_phone, "+4722100100"},
                {R.id.txt_rest_loc, "Markveien 35, 0554 Oslo"}};
        for (Object[] s : shown) {
            // Exact text is compared, so the currency prefix and the two decimals are part of the
            // check.
            assertEquals(s[1], ((TextView) view.findViewById((int) s[0])).getText().toString());
        }
        // The latest dialog is the loader that details saw showing; it must be closed once the
        // data is on screen.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void anotherRidersOrderShowsServerMessage() throws Exception {
        loggedInRider(newPhone());
        // boy_id "0" gives this copy of order 90 to no logged-in rider, so the backend is expected
        // to refuse it with a message.
        details(backend.addOrder("90", "status", "4", "boy_id", "0"));
        // The server's refusal text must reach the rider as a toast, and the loader must still
        // close.
        waitFor(() -> "Not your order".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void failedOrEmptyAnswerDismissesTheLoader() throws Exception {
        loggedInRider(newPhone());
        // A dropped connection makes the request fail outright, and the loader must still close.
        details("101", new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START));
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        // A second screen gets a 204 with no body, the empty-answer case, which must also close
        // the loader.
        details("101", new MockResponse().setResponseCode(204));
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    /** Opens DetailsFragment as the history's Details link does: the order id first, then the fragment (answered by another server if given). */
    private View details(String orderId, MockResponse... answer) throws IOException {
        // A new activity on each call, so the two loads in one test each get their own screen and
        // dialog.
        BottomActivity main = Robolectric.buildActivity(BottomActivity.class).setup().get();
        // Given answers are queued before the fragment is committed, because the loader is already
        // up when the commit returns, so the request may go out at once.
        for (MockResponse a : answer) answering(a);
        // newInstance takes no order id, so the id goes through this static field, which must be
        // set before the fragment is created.
        HistoryFragment.order_id_final = orderId;
        DetailsFragment fragment = DetailsFragment.newInstance();
        // commitNow runs the transaction synchronously, so the fragment's view exists when it is
        // returned below.
        main.getSupportFragmentManager().beginTransaction().replace(R.id.frame_layout, fragment).commitNow();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        return fragment.getView();
    }
}
