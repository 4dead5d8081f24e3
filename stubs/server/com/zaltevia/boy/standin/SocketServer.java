// Stand-in for the app's socket.io server (the "create connection" registrations of SocketManager
// and AppController): netty-socketio on a free loopback port, speaking socket.io-client 1.0.0's protocol.
package com.zaltevia.boy.standin;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A socket.io server that accepts connections and records each "create connection" registration
 * (its String payload, e.g. "boy_3") in arrival order.
 */
public class SocketServer {

    private final List<String> registrations = Collections.synchronizedList(new ArrayList<>());
    private final SocketIOServer server;
    private final int port;

    private SocketServer(int port) {
        this.port = port;
        Configuration config = new Configuration();
        config.setHostname("127.0.0.1");
        config.setPort(port);
        config.getSocketConfig().setReuseAddress(true);
        server = new SocketIOServer(config);
        server.addEventListener("create connection", String.class,
                (client, data, ackSender) -> registrations.add(data));
    }

    /** Starts on 127.0.0.1 at a free port and sets "boy.socket.url". */
    public static SocketServer start() throws IOException {
        int port;
        try (ServerSocket probe = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            port = probe.getLocalPort();
        }
        SocketServer socketServer = new SocketServer(port);
        socketServer.server.start();
        System.setProperty("boy.socket.url", socketServer.url());
        return socketServer;
    }

    public String url() {
        return "http://127.0.0.1:" + port + "/";
    }

    /** The "create connection" payloads received so far (a copy). */
    public List<String> registrations() {
        synchronized (registrations) {
            return new ArrayList<>(registrations);
        }
    }

    /** The number of clients connected now. */
    public int connectedClients() {
        return server.getAllClients().size();
    }

    public void stop() {
        server.stop();
    }
}
