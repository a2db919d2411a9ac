package stubs;

import java.io.File;
import java.net.InetSocketAddress;

import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the music service (see README): a small HTTP server on 127.0.0.1.
 * (Placeholder: the commands are filled in by the network issue.)
 */
public final class MusicService {
    private final HttpServer server;

    public MusicService(int port, File dataDir) throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }
}
