package shopserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * The stand-in for the shop's backend: an HTTP server on port 80 of 127.0.0.1, or of the address in
 * -Dshopserver.address (the hosts file
 * stubs/hosts maps every host the app names there), and the same routes over TLS on port 443,
 * routing by path only. Each path has a handler
 * that computes its answer from the request and the Store. Handlers are grouped by area
 * (StartApi, UserApi, SquareApi, CartApi); a new endpoint is one more entry in the route map.
 * Unknown paths answer 404. Run main to try it by hand.
 */
public final class ShopServer {

    /** One endpoint: the answer to a request. */
    interface Route {
        Reply handle(Request r) throws Exception;
    }

    private static ShopServer running;

    private final HttpServer server;
    private final HttpsServer tlsServer;
    private final ExecutorService executor;
    private final Store store;
    private final Map<String, Route> routes = new HashMap<>();
    private final boolean log = Boolean.getBoolean("shopserver.log");
    private static final String ADDRESS = System.getProperty("shopserver.address", "127.0.0.1");
    /** The TLS key: the self-signed certificate build/prepare.sh makes for the hosts of stubs/hosts. */
    private static final String KEYSTORE = System.getProperty("shopserver.keystore", "target/shopserver.p12");
    private static final char[] KEYSTORE_PASSWORD = "shopserver".toCharArray();

    private ShopServer(Store store) throws IOException {
        this.store = store;
        StartApi.register(routes, store);
        UserApi.register(routes, store);
        SquareApi.register(routes, store);
        EveryoneShowApi.register(routes, store);
        CartApi.register(routes, store);
        SearchApi.register(routes, store);
        OrdersApi.register(routes, store);
        CheckoutApi.register(routes, store);
        AccountApi.register(routes, store);
        ProductApi.register(routes, store);
        CommunityApi.register(routes, store);
        PerksApi.register(routes, store);
        HomeApi.register(routes, store);
        SocialApi.register(routes, store);
        ListsApi.register(routes, store);
        PromotionApi.register(routes, store);
        PhotoApi.register(routes, store);
        MediaApi.register(routes, store);
        FeedApi.register(routes, store);
        TagApi.register(routes, store);
        routes.put("/img", r -> Reply.png(r.path));
        HttpsConfigurator tls = new HttpsConfigurator(tlsContext());
        server = HttpServer.create(new InetSocketAddress(ADDRESS, 80), 64);
        executor = Executors.newFixedThreadPool(8, runnable -> {
            Thread t = new Thread(runnable, "shopserver");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::serve);
        tlsServer = HttpsServer.create(new InetSocketAddress(ADDRESS, 443), 64);
        tlsServer.setHttpsConfigurator(tls);
        tlsServer.setExecutor(executor);
        tlsServer.createContext("/", this::serve);
        server.start();
        tlsServer.start();
    }

    /** Starts the server with a fresh store, or returns the one already running in this JVM. */
    public static synchronized ShopServer start() {
        if (running == null) {
            try {
                running = new ShopServer(Store.load());
            } catch (IOException e) {
                throw new IllegalStateException("cannot listen on " + ADDRESS + ":80 and :443", e);
            }
        }
        return running;
    }

    /** Stops the server; the next start() begins again from the data file. */
    public void stop() {
        synchronized (ShopServer.class) {
            server.stop(0);
            tlsServer.stop(0);
            executor.shutdownNow();
            if (running == this) {
                running = null;
            }
        }
    }

    /**
     * The context of the TLS side, from the default provider: under Robolectric that is Conscrypt, which the
     * JDK's own TLS cannot start behind. The tests trust the certificate through -Djavax.net.ssl.trustStore.
     */
    private static SSLContext tlsContext() throws IOException {
        try (InputStream in = new FileInputStream(KEYSTORE)) {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(in, KEYSTORE_PASSWORD);
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys, KEYSTORE_PASSWORD);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(kmf.getKeyManagers(), null, null);
            return context;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        Reply reply;
        String path = "?";
        try {
            Request request = new Request(exchange);
            path = request.path;
            Route route = route(path);
            if (route == null) {
                reply = Reply.notFound(path);
            } else {
                synchronized (store) {
                    reply = route.handle(request);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply = Reply.json(500, Reply.obj("code", -1, "msg", "server error: " + e));
        }
        if (log || reply.status == 404) {
            System.err.println("[shopserver] " + exchange.getRequestMethod() + " " + exchange.getRequestURI() + " -> " + reply.status);
        }
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
    }

    /**
     * The route of the path, else of its longest leading part (paths that carry values in their
     * segments, e.g. /img/name.png, are registered by their leading part).
     */
    private Route route(String path) {
        String p = path;
        while (true) {
            Route r = routes.get(p);
            int cut = p.lastIndexOf('/');
            if (r != null || cut <= 0) {
                return r;
            }
            p = p.substring(0, cut);
        }
    }

    /** Starts the server and waits until the process is stopped. */
    public static void main(String[] args) throws InterruptedException {
        final ShopServer s = start();
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        System.err.println("[shopserver] listening on http://" + ADDRESS + ":80/ and https://" + ADDRESS + ":443/");
        Thread.currentThread().join();
    }
}
