/*
 * Checks the new-order tab: the list matches the backend's open orders, accepting assigns the
 * order to this rider and restarts the main screen, Help dials and the restaurant line is copied,
 * and pulls or new-order pushes reload the list while other pushes do not. Every test starts with
 * riderWithOrder, which copies a data-file order as open, logs in a fresh rider, opens the main
 * screen and waits for the list's adapter, leaving main, list and rider for the test body. The
 * failure case queues faulty answers with answering and checks that the spinners stop and the
 * order stays open.
 */
package com.zaltevia.boy.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zaltevia.boy.EventBus.Filtertype;
import com.zaltevia.boy.R;
import com.zaltevia.boy.RiderTestBase;
import com.zaltevia.boy.activity.BottomActivity;
import com.zaltevia.boy.model.Orders;
import com.zaltevia.boy.others.SharedPreferenceHelper;
import com.zaltevia.boy.restapi.ApiClient;
import com.zaltevia.boy.restapi.ApiInterface;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.SocketPolicy;

/** The open orders listed, accepted, their help and restaurant line; reloads on a pull and on a new-order push. */
public class NewOrderFragmentTest extends RiderTestBase {

    /**
     * These three fields are set by riderWithOrder and read by the test that called it.
     */
    private BottomActivity main;
    private RecyclerView list;
    private String rider;

    /** Adds an open copy of order from, then opens the main screen for a new rider; returns the order's id. */
    private String riderWithOrder(String from) throws Exception {
        // The order is copied before the screen opens, so the first load can already list it.
        String order = backend.addOrder(from);
        rider = loggedInRider(newPhone());
        main = Robolectric.buildActivity(BottomActivity.class).setup().get();
        list = main.findViewById(R.id.rclyr_new_order);
        // Waits only for the adapter; rows are then found by order id through row, which gives
        // null for an order that is not listed.
        waitFor(() -> list.getAdapter() != null);
        return order;
    }

    @Test
    public void listsTheOpenOrdersAndAcceptsOne() throws Exception {
        String order = riderWithOrder("101");
        // Asks for the open orders directly through the app's own client, so the expected count is
        // whatever the backend holds now rather than a fixed number.
        HashMap<String, String> open = new HashMap<>();
        open.put("user_type", "delivery");
        open.put("status", "boyneworders");
        open.put("group_id", "8");
        Orders answer = ApiClient.getClient().create(ApiInterface.class)
                .newOrder(new SharedPreferenceHelper(app).getString("", ""), open).execute().body();
        // The list must have exactly one row per open order, and every answered id must have its
        // own row.
        assertEquals(answer.getAOrder().size(), list.getAdapter().getItemCount());
        for (Orders.AOrder o : answer.getAOrder()) assertNotNull(row(list, o.getId()));
        View items = row(list, order);
        // The list formats quantities as "2X129.00" and line totals with one decimal ("NOK
        // 258.0"), unlike the two decimals of the details screen.
        for (String shown : new String[] {"Cheeseburger", "2X129.00", "NOK 258.0", "Extra cheese", "NOK 15.00", "Fries", "1X49.00", "NOK 49.0"}) {
            assertTrue(shown, shows(items, shown));
        }

        // Accepting must set status "2" and this rider as boy_id, then start BottomActivity again
        // and finish the current one.
        row(list, order).findViewById(R.id.txt_accept).performClick();
        waitFor(() -> "Order accepted".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("2", backend.order(order).get("status"));
        assertEquals(rider, backend.order(order).get("boy_id"));
        assertEquals(BottomActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void helpDialsTheHelplineAndRestaurantLineIsCopied() throws Exception {
        String order = riderWithOrder("102");
        row(list, order).findViewById(R.id.txtHelp).performClick();
        Intent dial = shadowOf(main).getNextStartedActivity();
        // Help opens the dialer rather than placing a call, so ACTION_DIAL with a tel: URI is
        // expected.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+4722334455", dial.getDataString());

        row(list, order).findViewById(R.id.txt_rest_name).performClick();
        Map<?, ?> restaurant = (Map<?, ?>) backend.order(order).get("restaurant_info");
        // The clipboard must hold the restaurant's name and location joined by a comma with no
        // space, taken here from the backend's copy of the order.
        assertEquals(restaurant.get("name") + "," + restaurant.get("location"),
                ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText());
        assertEquals("Copied!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pullAndNewOrderPushReloadOtherPushesDoNot() throws Exception {
        riderWithOrder("103");
        // The loader is looked up from the list's grandparent, so it must sit inside that view.
        View loader = ((View) list.getParent().getParent()).findViewById(R.id.rotateloading);
        String pulled = backend.addOrder("103");
        // An order added after the first load stays unlisted until something reloads the list.
        assertNull(row(list, pulled));
        pull(main.findViewById(R.id.swipe_container));
        waitFor(() -> row(list, pulled) != null);

        String pushed = backend.addOrder("103");
        // A push whose text is not a new-order message must not reload: the loader stays hidden
        // and the newly added order stays out of the list.
        EventBus.getDefault().postSticky(new Filtertype("Order #12 was cancelled by the restaurant"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, loader.getVisibility());
        assertNull(row(list, pushed));
        EventBus.getDefault().postSticky(new Filtertype("you have new order from the restaurant Pizzeria Napoli"));
        // The loader is checked right after posting, with no looper idle in between, so the
        // reaction must happen during the post; the reload then has to list the order.
        assertEquals(View.VISIBLE, loader.getVisibility());
        waitFor(() -> row(list, pushed) != null);
    }

    @Test
    public void failedOrErrorAnswersStopTheSpinnerAndLeaveTheOrder() throws Exception {
        String order = riderWithOrder("101");
        SwipeRefreshLayout swipe = main.findViewById(R.id.swipe_container);
        View loader = ((View) list.getParent().getParent()).findViewById(R.id.rotateloading);
        // A dropped connection, then a 502 with an HTML body: each pull must still end with the
        // refresh spinner stopped.
        answering(new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START));
        pull(swipe);
        waitFor(() -> !swipe.isRefreshing());

        answering(new MockResponse().setResponseCode(502).setBody("<html><body>Bad Gateway</body></html>"));
        pull(swipe);
        waitFor(() -> !swipe.isRefreshing());
        // The row is still listed after the failed reloads; the accept is expected to fail too,
        // since the loader shows and hides while the order keeps status "1" and the screen is not
        // restarted.
        row(list, order).findViewById(R.id.txt_accept).performClick();
        assertEquals(View.VISIBLE, loader.getVisibility());
        waitFor(() -> loader.getVisibility() == View.GONE);
        assertEquals("1", backend.order(order).get("status"));
        assertFalse(main.isFinishing());
    }
}
