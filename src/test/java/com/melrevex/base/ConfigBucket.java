/*
 * Lets the app's config fetch run offline. The first serve call binds an HTTP server to an
 * ephemeral loopback port and installs a JVM-wide https handler. That handler rewrites requests
 * for HOST to this port, keeping the path and query. Every request increments requests, which
 * tests compare to tell whether a fetch happened.
 */
package com.melrevex.base;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Replacement of the remote host of the review config (PJYTools.getUnderReviewState): the JDK's HTTP
 * server on 127.0.0.1 serves the files under {@link #root} (stubs/config-bucket), and https requests
 * for that host are handed to it by a URL stream handler, so the URL in PJYTools stays as written.
 * Requests for any other https host fail: no request leaves this machine.
 */
public final class ConfigBucket {
    public static final String HOST = "config-bucket.oss.example";
    /** The folder served; a missing file answers 404. */
    public static volatile File root = new File("stubs/config-bucket");
    public static final AtomicInteger requests = new AtomicInteger();
    private static HttpServer server;

    private ConfigBucket() {
    }

    /** Starts the server and routes the config host to it, once for the test JVM; returns its base URL. */
    public static synchronized String serve() throws IOException {
        if (server == null) {
            // Port 0 lets the OS pick a free port; the second 0 keeps the default backlog.
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/", exchange -> {
                requests.incrementAndGet();
                // The request path is resolved under root, so /a/b.json maps to root/a/b.json.
                File file = new File(root, exchange.getRequestURI().getPath());
                byte[] body = file.isFile() ? Files.readAllBytes(file.toPath()) : null;
                // A length of -1 sends no body, which is what the 404 needs.
                exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
                if (body != null) {
                    try (OutputStream out = exchange.getResponseBody()) {
                        out.write(body);
                    }
                }
                exchange.close();
            });
            server.start();
            final int port = server.getAddress().getPort();
            // setURLStreamHandlerFactory throws on a second call in a JVM, which the null check on
            // server prevents; returning null for other protocols keeps their default handlers.
            URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL url) throws IOException {
                    if (!HOST.equals(url.getHost())) {
                        throw new IOException("no network here: " + url.getHost());
                    }
                    return new URL("http", "127.0.0.1", port, url.getFile()).openConnection();
                }
            });
        }
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }
}
