/*
 * Checks that the bound socket service joins the rider's room only once, even when created is
 * called twice, and that disconnect drops its connection. Registrations and connected clients are
 * counted on the test socket server through sockets.
 */
package com.zaltevia.boy.restapi;

import static org.junit.Assert.assertEquals;

import com.zaltevia.boy.RiderTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Collections;

/** The bound socket service registers the rider as "boy_<id>" once, and disconnects. */
public class SocketManagerTest extends RiderTestBase {

    @Test
    public void registersRiderOnceThenDisconnects() throws Exception {
        String room = "boy_" + loggedInRider(newPhone());
        app.onCreate();
        SocketManager service = Robolectric.buildService(SocketManager.class).create().get();
        SocketManager socket = ((SocketManager.LocalBinder) service.onBind(null)).getService();
        socket.created();
        // A second call must not register again; the room's count is checked below to be exactly
        // 1.
        socket.created();
        waitFor(() -> sockets.registrations().contains(room));
        // The client count while connected, so that the disconnect shows up as a drop below it.
        int connected = sockets.connectedClients();

        socket.disconnect();
        waitFor(() -> sockets.connectedClients() < connected);
        assertEquals(1, Collections.frequency(sockets.registrations(), room));
    }
}
