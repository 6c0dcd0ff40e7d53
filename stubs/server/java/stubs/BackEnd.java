/*
 * Part of the back ends' local replacements (ClaimBackEnd, VideoAssistBackEnd): their start and
 * stop, an HTTP server on 127.0.0.1 at the back end's port.
 */
package stubs;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class BackEnd {

    public static final String HOST = "127.0.0.1";

    private HttpServer server;
    private ExecutorService executor;
    /** Stops this server; kept in a system property while it listens, for any class loader to see. */
    private final Runnable stopper = this::stop;

    /**
     * Listens on HOST:port, unless it does already. A copy of this back end loaded by another class
     * loader (Robolectric loads test classes per sandbox) that holds the port is stopped first, so
     * the caller's copy answers and sees what is sent.
     */
    final void listen(int port, HttpHandler handler) {
        synchronized (getClass()) {
            if (server != null) {
                return;
            }
            Object other = System.getProperties().get(runningKey());
            if (other instanceof Runnable) {
                ((Runnable) other).run();
            }
            try {
                server = HttpServer.create(new InetSocketAddress(HOST, port), 0);
            } catch (IOException e) {
                throw new IllegalStateException(getClass().getSimpleName() + " could not start on " + HOST + ":" + port, e);
            }
            executor = Executors.newCachedThreadPool(runnable -> {
                Thread thread = new Thread(runnable, getClass().getSimpleName());
                thread.setDaemon(true);
                return thread;
            });
            server.setExecutor(executor);
            server.createContext("/", handler);
            server.start();
            System.getProperties().put(runningKey(), stopper);
        }
    }

    /** Stops answering (connections are refused); what it holds is kept for a later start(). */
    public void stop() {
        synchronized (getClass()) {
            if (server != null) {
                server.stop(0);
                executor.shutdownNow();
                server = null;
            }
            System.getProperties().remove(runningKey(), stopper);
        }
    }

    private String runningKey() {
        return getClass().getName() + ".running";
    }
}
