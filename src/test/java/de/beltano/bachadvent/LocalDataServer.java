/*
 * Runs an HTTP server on a free loopback port that answers every path from maps filled by put, and
 * routes the JVM's HTTP proxy settings to it. Each answered status is appended per path in
 * answered, so a test can read the sequence of answers a file received. put may be called while
 * the server runs, and stop must be called to shut it and clear the proxy properties again.
 */
package de.beltano.bachadvent;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The festival's data server on this machine: serves files by path with Last-Modified, answers
 * 304 when If-Modified-Since is not older than the file, 404 for what it does not hold. The app
 * reaches it through the JVM's http.proxyHost/http.proxyPort.
 */
class LocalDataServer {
    private final HttpServer server;
    /**
     * Body and modification time per path, in concurrent maps because put runs on the test thread
     * while the handler runs on the server's thread.
     */
    private final Map<String, byte[]> bodies = new ConcurrentHashMap<>();
    private final Map<String, Long> modified = new ConcurrentHashMap<>();
    /** the statuses answered, by path, e.g. "200 304 " */
    final Map<String, String> answered = new ConcurrentHashMap<>();

    LocalDataServer() throws IOException {
        // Port 0 lets the system choose a free port, which is read back below for the proxy
        // property.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            byte[] body = bodies.get(path);
            int status = 404;
            if (body != null) {
                String since = exchange.getRequestHeaders().getFirst("If-Modified-Since");
                // Times compare in whole seconds since the HTTP date carries none smaller; a file
                // stamped at 12:00:00.700 and a header of 12:00:00 both give the same second and
                // so a 304.
                long seconds = modified.get(path) / 1000;
                // parse with a ParsePosition returns null for an unreadable header, which is then
                // treated as absent and gets a 200.
                Date sinceDate = since == null ? null : format().parse(since, new ParsePosition(0));
                if (sinceDate != null && sinceDate.getTime() / 1000 >= seconds) {
                    status = 304;
                } else {
                    status = 200;
                    exchange.getResponseHeaders().set("Last-Modified", format().format(new Date(modified.get(path))));
                }
            }
            // Appends for example "304 " to the statuses already stored for the path, so a 200
            // then a 304 read "200 304 ".
            answered.merge(path, status + " ", String::concat);
            // A length of -1 sends no body, as the 304 and 404 answers need.
            exchange.sendResponseHeaders(status, status == 200 ? body.length : -1);
            try (OutputStream out = exchange.getResponseBody()) {
                if (status == 200) {
                    out.write(body);
                }
            }
        });
        server.start();
        // Set after start so the bound port is known; these properties stay set until stop.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    /** Serves body at path (e.g. "/data/2019/news.csv"), last modified at the given time. */
    void put(String path, byte[] body, long lastModifiedMillis) {
        bodies.put(path, body);
        modified.put(path, lastModifiedMillis);
    }

    void stop() {
        server.stop(0);
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    /**
     * A new formatter per call because SimpleDateFormat is not thread-safe; Locale.US and GMT give
     * the English day and month names and zone the HTTP date form uses.
     */
    private static SimpleDateFormat format() {
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format;
    }
}
