/*
 * Runs an HTTPS server on a free loopback port, keyed from a PKCS12 store, that records every
 * request and replies with canned answers chosen by the longest path prefix. Tests register
 * answers and an optional hold before triggering app work. They call signIn to point the app's
 * stored preferences at host(), then poll with waitUntil, which runs the Robolectric main looper
 * between checks. Requests are handled on a cached pool. The requests list is shared with the test
 * thread under its own lock, answers is a concurrent map and held is volatile; close stops both
 * the server and the pool.
 */
package com.example.app;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The hotel's server as the tests play it: HTTPS on 127.0.0.1 with the certificate in stubs/, each
 * path answered as the test says, every request kept as "METHOD path body".
 */
final class TestServer implements AutoCloseable {
    /**
     * Each entry is "METHOD uri body", with the uri including any query string; lastBody relies on
     * the second space ending the uri.
     */
    final List<String> requests = new ArrayList<>();
    private final Map<String, Object[]> answers = new ConcurrentHashMap<>();
    private final HttpsServer server;
    private final ExecutorService threads = Executors.newCachedThreadPool();
    /**
     * One-shot: once release() counts it down, held requests stop waiting, and any later hold no
     * longer delays anything.
     */
    private final CountDownLatch released = new CountDownLatch(1);
    private volatile String held;

    TestServer() throws Exception {
        char[] password = "changeit".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream("stubs/localhost.p12")) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        // Null trust managers and a null random source take the platform defaults; only the
        // server's own key is needed.
        ssl.init(keys.getKeyManagers(), null, null);
        // Port 0 asks for any free port, which host() reads back.
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", this::handle);
        server.setExecutor(threads);
        server.start();
    }

    String host() {
        return "127.0.0.1:" + server.getAddress().getPort();
    }

    /** Answers every request whose path starts with pathPrefix; the longest prefix wins. */
    TestServer answer(String pathPrefix, int code, String json) {
        return answer(pathPrefix, code, json.getBytes(StandardCharsets.UTF_8), "application/json");
    }

    TestServer answer(String pathPrefix, int code, byte[] body, String type) {
        // A later answer for the same prefix replaces the earlier one, which is how tests change
        // replies partway through.
        answers.put(pathPrefix, new Object[]{code, body, type});
        return this;
    }

    /** Keeps the answers to paths that start with pathPrefix back until release() is called. */
    TestServer hold(String pathPrefix) {
        // Only one prefix can be held at a time; a second call replaces the first.
        held = pathPrefix;
        return this;
    }

    void release() {
        released.countDown();
    }

    /** Saves the server as the first-run dialog does, then starts the main screen as login does. */
    MainActivity signIn() {
        Context context = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so MainActivity finds these values when it starts; userId 7
        // is the user the tests expect in posted bodies.
        context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).edit()
                .putString("serverURL", host()).putString("dbName", "default")
                .putInt("userId", 7).commit();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The body of the latest request whose "METHOD path" starts with the given text. */
    String lastBody(String request) {
        synchronized (requests) {
            for (int i = requests.size() - 1; i >= 0; i--) {
                if (requests.get(i).startsWith(request)) {
                    String text = requests.get(i);
                    // The body begins after the second space: for "POST /a/ {"x":1}" this returns
                    // {"x":1}, and for a GET with no body it returns "".
                    return text.substring(text.indexOf(' ', text.indexOf(' ') + 1) + 1);
                }
            }
        }
        return null;
    }

    int count(String request) {
        synchronized (requests) {
            // The match is by prefix, so "GET /app_api/get_tables/" also counts requests to that
            // path with any query string.
            return (int) requests.stream().filter(r -> r.startsWith(request)).count();
        }
    }

    /** Runs the main looper until the condition holds, as the app's callbacks arrive there. */
    static void waitUntil(BooleanSupplier condition) {
        // Ten seconds from now, after which the test fails.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // idle runs the tasks queued on the main looper, which is where the app's network
            // callbacks deliver results.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Gives background work that should not happen time to show itself, then runs the looper. */
    static void settle() {
        try {
            Thread.sleep(300);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        // A condition that is already true returns after a single idle pass.
        waitUntil(() -> true);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().toString();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        // Form posts send the JSON in a data= field, so decoding it lets tests parse it; any other
        // body is kept as sent.
        if (body.startsWith("data=")) {
            body = URLDecoder.decode(body.substring(5), StandardCharsets.UTF_8);
        }
        synchronized (requests) {
            requests.add(exchange.getRequestMethod() + " " + path + " " + body);
        }
        try {
            // The request is recorded before this wait, so a test can see it arrived while its
            // answer is held; the wait gives up after ten seconds.
            if (held != null && path.startsWith(held)) {
                released.await(10, TimeUnit.SECONDS);
            }
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
        // Paths with no registered prefix get 404 with "{}".
        Object[] answer = new Object[]{404, "{}".getBytes(StandardCharsets.UTF_8), "application/json"};
        int matched = -1;
        for (Map.Entry<String, Object[]> entry : answers.entrySet()) {
            // The longest matching prefix wins: for
            // "/app_api/get_table_rec/T2/?selected_db=default", the prefix
            // "/app_api/get_table_rec/T2/" beats the shorter "/app_api/".
            if (path.startsWith(entry.getKey()) && entry.getKey().length() > matched) {
                matched = entry.getKey().length();
                answer = entry.getValue();
            }
        }
        byte[] bytes = (byte[]) answer[1];
        exchange.getResponseHeaders().set("Content-Type", (String) answer[2]);
        // An empty body gives a length of 0, which HttpServer treats as chunked; writing nothing
        // then simply ends the response.
        exchange.sendResponseHeaders((Integer) answer[0], bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    @Override
    public void close() {
        // stop(0) does not wait for open exchanges, and shutdownNow interrupts handler threads, so
        // a request still held ends through the InterruptedException path.
        server.stop(0);
        threads.shutdownNow();
    }
}
