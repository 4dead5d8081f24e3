/*
 * Checks the history tab: a header row followed by the rider's past orders, with delivered orders
 * linking to details and declined ones shown in red without a link. Test orders are copies of
 * data-file orders 90 and 91 given to a fresh rider, so only those copies can appear in the list.
 * historyTab opens the main screen, switches to the tab and waits until every adapter item has a
 * laid-out row, which lets assertRow read rows by position.
 */
package com.zaltevia.boy.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltevia.boy.R;
import com.zaltevia.boy.RiderTestBase;
import com.zaltevia.boy.activity.BottomActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The history tab lists a header row and the rider's past orders; Details opens the order. */
public class HistoryFragmentTest extends RiderTestBase {

    /**
     * Set by historyTab, and used afterwards to find the fragment that Details puts into the
     * history container.
     */
    private BottomActivity main;

    /** A new rider other than rider "1", who owns orders 90 and 91 of the data file. */
    private String newRider() throws Exception {
        // When no rider "1" exists yet, one extra login is made first, so that id is taken before
        // the returned rider is created; without it, the empty-history test could list the data
        // file's orders.
        if (backend.riderById("1") == null) loggedInRider(newPhone());
        return loggedInRider(newPhone());
    }

    @Test
    public void listsPastOrdersMarksDeclinedAndOpensDetails() throws Exception {
        String id = newRider();
        // Status "4" is expected as a delivered row with a Details link; status "5" on the next
        // line as a declined row.
        String delivered = backend.addOrder("90", "status", "4", "boy_id", id);
        String declined = backend.addOrder("91", "status", "5", "boy_id", id);
        RecyclerView list = historyTab();
        // One header row plus the two copied orders.
        assertEquals(3, list.getAdapter().getItemCount());
        assertRow(list, 0, "Order number", "Order Value", "Qty", "Date & Time", "Order Details");
        assertRow(list, 1, "#" + delivered, "202.00", "1", "2024-04-30 18:10:00", "Details");
        TextView decline = assertRow(list, 2, "#" + declined, "228.00", "1", "2024-05-01 13:20:00", "Declined");
        // The declined row's link text is red and has no click listener, so it cannot open
        // details.
        assertEquals(Color.RED, decline.getCurrentTextColor());
        assertFalse(decline.hasOnClickListeners());

        // Tapping Details must store this order's id in the static field and put DetailsFragment
        // into the history container; idling runs the posted transaction first.
        list.getChildAt(1).findViewById(R.id.txt_order_details).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(delivered, HistoryFragment.order_id_final);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container_history) instanceof DetailsFragment);
    }

    @Test
    public void emptyHistoryStillShowsHeader() throws Exception {
        newRider();
        RecyclerView list = historyTab();
        // With no orders the adapter still holds the header, so the count is 1, not 0.
        assertEquals(1, list.getAdapter().getItemCount());
        assertRow(list, 0, "Order number", "Order Value", "Qty", "Date & Time", "Order Details");
    }

    private RecyclerView historyTab() {
        main = Robolectric.buildActivity(BottomActivity.class).setup().get();
        // Idling the main looper after the tap lets the switch to the history fragment finish
        // before the list is looked up.
        main.findViewById(R.id.lyt_history).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = main.findViewById(R.id.rcly_history);
        // Waits until every item has a child view, because assertRow reads rows by child index.
        waitFor(() -> list.getAdapter() != null && list.getChildCount() == list.getAdapter().getItemCount());
        return list;
    }

    /** Checks the row's five columns; returns the last one. */
    private static TextView assertRow(RecyclerView list, int position, String... texts) {
        View row = list.getChildAt(position);
        // The ids follow the order of the expected texts: number, value, quantity, date, details
        // link.
        int[] ids = {R.id.txt_ordr_num, R.id.txt_ordr_value, R.id.txt_ordr_qnty, R.id.txt_ordr_date, R.id.txt_order_details};
        for (int i = 0; i < ids.length; i++) {
            assertTrue(texts[i], shows(row.findViewById(ids[i]), texts[i]));
        }
        return row.findViewById(R.id.txt_order_details);
    }
}
