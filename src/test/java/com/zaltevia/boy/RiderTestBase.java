package com.zaltevia.boy;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zaltevia.boy.AppController.AppController;
import com.zaltevia.boy.model.Check_User_Otp_Model;
import com.zaltevia.boy.others.SharedPreferenceHelper;
import com.zaltevia.boy.restapi.ApiClient;
import com.zaltevia.boy.restapi.ApiInterface;
import com.zaltevia.boy.restapi.SocketManager;
import com.zaltevia.boy.standin.Backend;
import com.zaltevia.boy.standin.SocketServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Runs each test against the stand-in backend and socket server on loopback, with the host's part
 * done: the device has an id and SocketManager is bound for whoever binds it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = RiderTestBase.Device.class)
public abstract class RiderTestBase {

    /** The app on a device that has its ANDROID_ID before the app starts (AppController keeps it then). */
    public static class Device extends AppController {
        @Override
        public void onCreate() {
            // Set before super.onCreate(), which reads the id.
            Settings.Secure.putString(getContentResolver(), Settings.Secure.ANDROID_ID, DEVICE);
            super.onCreate();
        }
    }

    /** This device's ANDROID_ID (Robolectric has none). */
    protected static final String DEVICE = "5c1e7a0b9d2f4e36";
    protected static Backend backend;
    protected static SocketServer sockets;
    private static int riders;

    protected Application app;
    private MockWebServer other;

    @Before
    public void startHost() throws Exception {
        // The servers are static and start once per run. Tests never reset them and keep apart by
        // using a new rider each.
        if (backend == null) {
            backend = Backend.start();
            sockets = SocketServer.start();
        }
        app = RuntimeEnvironment.getApplication();
        // Robolectric runs no real binding, so every bindService for SocketManager gets this
        // binder.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SocketManager.class),
                Robolectric.buildService(SocketManager.class).create().get().onBind(null));
    }

    @After
    public void closeSocket() throws IOException {
        // The socket is static; closing it keeps one test's registration out of the next.
        new SocketManager().disconnect();
        if (other != null) {
            // The backend URL goes back first, so ApiClient rebuilds against it on its next use.
            System.setProperty("boy.api.url", backend.url());
            other.shutdown();
        }
    }

    /** Points the app at another server, one that gives every request this answer, for the rest of the test. */
    protected void answering(MockResponse answer) throws IOException {
        // Only one answering server at a time; the previous one is shut down.
        if (other != null) other.shutdown();
        other = new MockWebServer();
        other.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return answer;
            }
        });
        // Port 0 takes a free port, and the URL is read back from the server.
        other.start(InetAddress.getByName("127.0.0.1"), 0);
        // ApiClient sees the new URL and builds a new instance on its next getClient().
        System.setProperty("boy.api.url", other.url("/").toString());
    }

    /** Pulls to refresh: under Robolectric the gesture's spinner animation never ends, so the listener it ends in is called. */
    protected static void pull(SwipeRefreshLayout swipe) throws Exception {
        // The field is private; if SwipeRefreshLayout renames it, this throws
        // NoSuchFieldException.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // Sets the spinner first, which is the state a real pull leaves before the listener runs.
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }

    /** Runs the main looper until done, while the stand-ins answer on their own threads. */
    protected static void waitFor(BooleanSupplier done) {
        // Ten seconds at most, checked about every 20 ms.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            // Answers arrive as main-looper posts through ApiClient's executor, so the looper must
            // run for done to change.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** A new phone number for each rider, so tests share no rider. */
    protected static String newPhone() {
        // The first call gives "9000000001" and the next "9000000002". The counter is static, so
        // numbers stay unique across tests in one run.
        return "9" + String.format("%09d", ++riders);
    }

    /** Registers a rider at the backend and stores the login as NewLoginactivity does; returns its id. */
    protected String loggedInRider(String phone) throws Exception {
        ApiInterface api = ApiClient.getClient().create(ApiInterface.class);
        HashMap<String, RequestBody> form = new HashMap<>();
        String[][] fields = {{"username", "Rider " + phone}, {"phone_number", phone}, {"phone_code", "+47"},
                {"address", "Storgata 1"}, {"latitude", "59.91"}, {"longitude", "10.75"}, {"motorbike", "no"},
                {"motorbikelicense", "no"}, {"passport", "no"}};
        for (String[] f : fields) form.put(f[0], RequestBody.create(MediaType.parse("text/plain"), f[1]));
        // The answer is not checked; if registration failed, the login below fails instead.
        api.userRegister(form, new ArrayList<>()).execute();
        api.checkUserphone(phone).execute();
        HashMap<String, String> login = new HashMap<>();
        login.put("phone_number", phone);
        // Takes the one-time code straight from the backend for this phone.
        login.put("otp", backend.code(phone));
        // body() is null for a non-2xx answer, so a failed login throws here.
        Check_User_Otp_Model.Data data = api.checkUserotp(login).execute().body().getData();
        SharedPreferenceHelper prefs = new SharedPreferenceHelper(app);
        prefs.putString("", "Bearer " + data.getAccessToken());
        prefs.putString("user_id", data.getId());
        prefs.putString("user_name", data.getName());
        prefs.putString("user_phone_number", data.getPhoneNumber());
        return data.getId();
    }

    /** Whether a shown view under root has this text. */
    protected static boolean shows(View root, String text) {
        // A hidden view hides its whole subtree, so the search stops there.
        if (root.getVisibility() != View.VISIBLE) return false;
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) return true;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (shows(((ViewGroup) root).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** The row of a shown order list that shows "Order # id", scrolled into view; null when none. */
    protected static View row(RecyclerView list, String id) {
        // Checked on every step; a hidden list or one without an adapter gives null.
        for (int i = 0; list.isShown() && list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
            // Scrolling first makes the row bound, since findViewHolderForAdapterPosition finds
            // only laid-out rows.
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(i);
            if (row != null && shows(row.itemView, "Order # " + id)) return row.itemView;
        }
        return null;
    }
}
