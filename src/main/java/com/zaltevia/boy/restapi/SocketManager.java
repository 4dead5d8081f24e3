package com.zaltevia.boy.restapi;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.zaltevia.boy.AppController.AppController;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.net.URISyntaxException;

/**
 * Bound service around the rider's socket.io connection. The socket is static and shared, so an
 * instance made with new SocketManager() (no Android context) closes the socket another instance
 * opened; on every connect the rider registers as "boy_" + the user id.
 */
public class SocketManager extends Service {

    private static final String TAG = "SocketManager";

    private static Socket mSocket;

    private final IBinder binder = new LocalBinder();

    public class LocalBinder extends Binder {
        public SocketManager getService() {
            return SocketManager.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Opens the socket unless it is already open or opening; repeated calls add no second
     * listener nor a second connection.
     */
    public void created() {
        synchronized (SocketManager.class) {
            if (mSocket == null) {
                IO.Options options = new IO.Options();
                // A new manager each time, so a socket left behind by disconnect() is never
                // reused.
                options.forceNew = true;
                // After a dropped connection, the connect listener fires again and re-registers
                // the room.
                options.reconnection = true;
                try {
                    mSocket = IO.socket(System.getProperty("boy.socket.url", "https://socket-server.example:9080/"), options);
                } catch (URISyntaxException e) {
                    Log.e(TAG, "Bad socket URL", e);
                    // mSocket stays null, so a later created() tries again.
                    return;
                }
                final Socket socket = mSocket;
                // The user id is read once, here. After it changes, disconnect() and then
                // created() must run to register the new room.
                final String room = "boy_" + AppController.user_id;
                // Called on the socket's event thread, also after each reconnection.
                socket.on(Socket.EVENT_CONNECT, new Emitter.Listener() {
                    @Override
                    public void call(Object... args) {
                        Log.d(TAG, "connected as " + room);
                        // Emitted on every connect, so the server has the room again after a
                        // reconnection.
                        socket.emit("create connection", room);
                    }
                });
                socket.connect();
            }
        }
    }

    /**
     * Removes the listeners and closes the socket; the next created() opens a new one.
     */
    public void disconnect() {
        synchronized (SocketManager.class) {
            if (mSocket != null) {
                mSocket.off();
                mSocket.disconnect();
                // Without the null, created() would find a socket and do nothing.
                mSocket = null;
            }
        }
    }
}
