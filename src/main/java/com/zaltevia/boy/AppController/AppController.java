/*
 * Runs at process start and keeps a socket.io client tied to the logged-in rider. onCreate sets up
 * Firebase and the default font, caches a device id, and, if a user_id is stored, calls
 * checkDeviceID. checkDeviceID watches the rider's node under boy/<user_id> in Firebase Realtime
 * Database. created reads user_id, registers connection listeners and connects. Each listener
 * moves its work onto the main thread, and the shared isConnected flag lets connect and reconnect
 * emit "create connection" only while it is false. disconnect removes the same listener objects
 * and closes the socket.
 */
package com.zaltevia.boy.AppController;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import androidx.multidex.MultiDex;

import com.google.firebase.FirebaseApp;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.zaltevia.boy.R;
import com.zaltevia.boy.activity.SplashActivity;
import com.zaltevia.boy.others.SharedPreferenceHelper;
import com.zaltevia.boy.restapi.SocketManager;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;
import io.github.inflationx.viewpump.ViewPump;
import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.net.URISyntaxException;

/**
 * Application subclass that holds the socket client and watches the rider's boy record; user_id is
 * static and set in onCreate, created and checkDeviceID.
 */
public class AppController extends Application
{
    private SharedPreferenceHelper sharedPreferenceHelper;

    public static  String user_id;

    /**
     * Guards the "create connection" emit: created and onDisconnect set it false, and a successful
     * connect or reconnect sets it true.
     */
    private Boolean isConnected = true;
    /**
     * Payload of the "create connection" emit, built in created as "boy_" plus user_id; for
     * example, user_id "42" gives "boy_42".
     */
    String socketConnect = "";

    private Socket mSocket;
    {
        // Runs when the instance is built, before attachBaseContext and onCreate. forceNew gives
        // this client its own manager instead of a cached shared one, and reconnection lets the
        // library retry after a drop, which is what fires reconnect. A bad URI is rethrown
        // unchecked, so the application object cannot be created.
        try {
            IO.Options options = new IO.Options();
            options.forceNew = true;
            options.reconnection = true;
            mSocket = IO.socket("https://socket-server.example:9080/",options);


        } catch (URISyntaxException e) {throw new RuntimeException(e);}
    }

    public void created() {

        sharedPreferenceHelper = new SharedPreferenceHelper(getApplicationContext());
        // Reread here so a login stored after onCreate is picked up; with no stored id,
        // socketConnect becomes "boy_null", but the listeners then skip the emit.
        user_id = sharedPreferenceHelper.getString("user_id",null);
        socketConnect = "boy_"+ user_id;
        System.out.println("enter the boy id"+user_id);
        mSocket = getSocket();

        // Cleared before connecting so that the next connect event emits "create connection"
        // again.
        isConnected = false;

        mSocket.on("connect", onConnect);
        mSocket.on("disconnect", onDisconnect);
        mSocket.on("reconnect",onReconnect);
        mSocket.on("connect_error", onConnectError);
        mSocket.on("connect_timeout", onConnectError);


        // Listeners are registered before connect so that no early event is missed; an already
        // connected socket is left as is.
        if (!mSocket.connected())
            mSocket.connect();
    }


    private Emitter.Listener onConnect = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            // socket.io calls listeners on its own thread, so the work is posted to the main
            // looper, where the Toast can be shown and all listener changes to isConnected run on
            // one thread.
            Handler mainHandler = new Handler(Looper.getMainLooper());
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Emits only on the first connect after created or a disconnect; a repeated
                    // connect event only prints.
                    if (!isConnected)
                    {
                        if (user_id != null)
                        {
                            System.out.println("enter the socket.id connect"+socketConnect+user_id);
                            mSocket.emit("create connection", socketConnect);

                            Log.e("clientsocket", "connect");
                            isConnected = true;
                        }
                        else
                        {
                            Toast.makeText(getApplicationContext(),"no userid "+user_id,Toast.LENGTH_LONG).show();
                        }

                    }
                    else
                    {
                        System.out.println("connected_not"+args);
                    }


                }
            });
        }
    };

    private Emitter.Listener onDisconnect = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            Handler mainHandler = new Handler(Looper.getMainLooper());
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getApplicationContext(),"disconnected",Toast.LENGTH_LONG).show();
                    Log.e("clientsocket", "diconnected");
                    isConnected = false;
                }
            });

        }
    };

    public Socket getSocket() {
        return mSocket;
    }

    private Emitter.Listener onReconnect = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            Handler mainHandler = new Handler(Looper.getMainLooper());
            mainHandler.post(new Runnable() {
                @Override
                public void run() {

                    // Unlike onConnect, this sets the flag true even when user_id is null and
                    // nothing was emitted.
                    if (!isConnected)
                    {
                        if (user_id != null)
                        {
                            mSocket.emit("create connection", socketConnect);
                        }

                        System.out.println("eneter the socket.id"+socketConnect);
                        Log.e("clientsocket", "connect");
                        isConnected = true;
                    }


                }
            });
        }
    };

    public void disconnect()
    {
        // Removes the exact listener objects that created registered, including onConnectError
        // under both of its event names; the socket is closed only if it is connected.
        mSocket.off("connect", onConnect);
        mSocket.off("disconnect", onDisconnect);
        mSocket.off("connect_error", onConnectError);
        mSocket.off("connect_timeout", onConnectError);
        mSocket.off("reconnect",onReconnect);

        if (mSocket.connected())
            mSocket.disconnect();
    }

    /**
     * Registered for both connect_error and connect_timeout; it only logs and leaves isConnected
     * unchanged, so a later successful connect still emits.
     */
    private Emitter.Listener onConnectError = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            Handler mainHandler = new Handler(Looper.getMainLooper());
            mainHandler.post(new Runnable() {
                @Override
                public void run() {

                    Log.e("clientsocket", "Error connecting");
                }
            });
        }
    };


    /**
     * A non-null reference marks that the Firebase listener is already attached; checkDeviceID
     * sets both fields together.
     */
    private DatabaseReference databaseReference = null;
    private ValueEventListener valueEventListener = null;
    private Context mcontext;
    private String device_id;

    /**
     * Instance of the current {@link Context}.
     */
    private Context context;

    /** MultiDex is installed before any class of a secondary dex file is loaded. */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        try {

            FirebaseApp.initializeApp(getApplicationContext());
        } catch (Exception e) {
            System.out.println("error firebase initalize: " + e.getMessage());
        }

        ViewPump.init(ViewPump.builder()
                .addInterceptor(new CalligraphyInterceptor(
                        new CalligraphyConfig.Builder()
                                .setDefaultFontPath(getString(R.string.app_font))
                                .setFontAttrId(R.attr.fontPath)
                                .build()))
                .build());

        context = getApplicationContext();


        mcontext = getApplicationContext();
        sharedPreferenceHelper = new SharedPreferenceHelper(context);
        user_id = sharedPreferenceHelper.getString("user_id",null);
        device_id = sharedPreferenceHelper.getString("device_id",null);
        // On first run this falls back to the platform ANDROID_ID and stores it, so later launches
        // reuse the stored value.
        if(device_id==null){
            device_id = Settings.Secure.getString(getApplicationContext().getContentResolver(),Settings.Secure.ANDROID_ID);
            sharedPreferenceHelper.putString("device_id",device_id);
        }

        if (user_id != null)
            checkDeviceID(user_id);
    }

    // Watches the rider's stored device id; if another device has taken over, logs this one out.
    public void checkDeviceID(String user_id) {
        // Only the first call attaches a listener. Later calls with another id update the static
        // user_id but keep watching the first rider's node.
        AppController.user_id = user_id;
        if (databaseReference == null) {
            databaseReference = FirebaseDatabase.getInstance().getReference().child("boy").child(user_id);
            valueEventListener = databaseReference.addValueEventListener(new ValueEventListener() {

                @Override
                public void onDataChange(DataSnapshot snapshot) {

                    // A missing boy node does nothing. A missing device_id, or one matching
                    // this device ignoring case, starts the socket. Any other value clears
                    // preferences and reopens the splash screen.
                    if (snapshot.getValue() != null) {
                        Object devid = snapshot.child("device_id").getValue();
                        if (devid != null && devid.toString().equalsIgnoreCase(device_id)) {
                            new SocketManager().created();
                            return;
                        } else if (devid == null) {
                            new SocketManager().created();
                            return;
                        } else {
                            sharedPreferenceHelper.clearpreferenceData();
                            new SocketManager().disconnect();
                            // The activity is started from the application context, which Android
                            // allows only with FLAG_ACTIVITY_NEW_TASK set.
                            Intent intent = new Intent(mcontext, SplashActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mcontext.startActivity(intent);
                        }
                    }
                }


                @Override
                public void onCancelled(DatabaseError databaseError) {
                }
            });
        }

    }
}
