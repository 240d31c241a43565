package com.sun.portal.test;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;

/**
 * Runs the web application through its web.xml in one embedded Jetty per
 * test JVM, and sends requests to it as a browser would.
 */
public final class TestServer {

    /** The sample data's administrator session. */
    public static final String ADMIN_SESSION = "admin-session";
    /** The sample data's plain user session. */
    public static final String USER_SESSION = "user-session";

    /**
     * This is set once under the class lock, and every later call reuses the same server. The
     * server is never stopped, so it lasts for the test JVM.
     */
    private static String base;

    /** An answer: status, body and the Location header. */
    public static final class Response {
        public final int status;
        public final String body;
        public final String location;

        Response(int status, String body, String location) {
            this.status = status;
            this.body = body;
            this.location = location;
        }
    }

    private TestServer() {
    }

    /** Starts the server once and returns its base URL. */
    public static synchronized String base() throws Exception {
        if (base == null) {
            Server server = new Server();
            ServerConnector connector = new ServerConnector(server);
            // No port is set, so the system picks a free one. getLocalPort reads it after start.
            connector.setHost("127.0.0.1");
            server.addConnector(connector);
            // The path is relative, so tests must run with the module directory as the working
            // directory.
            server.setHandler(new WebAppContext("src/main/webapp", "/"));
            server.start();
            base = "http://127.0.0.1:" + connector.getLocalPort();
        }
        return base;
    }

    /** GET with a session cookie (or none when null) and "Name: value" headers. */
    public static Response get(String path, String session, String... headers) throws Exception {
        return send("GET", path, session, null, null, headers);
    }

    /** POST of a form body ("a=b&c=d") with a session cookie and headers. */
    public static Response post(String path, String session, String form, String... headers)
            throws Exception {
        return send("POST", path, session, form, "application/x-www-form-urlencoded", headers);
    }

    /** Sends a request with an optional body of the given content type. */
    public static Response send(String method, String path, String session, String body,
            String contentType, String... headers) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(base() + path).openConnection();
        // Redirects are not followed, so a 302 and its Location header can be asserted.
        c.setInstanceFollowRedirects(false);
        c.setRequestMethod(method);
        if (session != null) {
            c.setRequestProperty("Cookie", "iPlanetDirectoryPro=" + session);
        }
        for (String h : headers) {
            // A header is split at its first colon, so a value may itself contain colons. A header
            // with no colon throws.
            int colon = h.indexOf(':');
            c.setRequestProperty(h.substring(0, colon).trim(), h.substring(colon + 1).trim());
        }
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", contentType);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        int status = c.getResponseCode();
        // HttpURLConnection throws from getInputStream on 4xx and 5xx, so those bodies come from
        // getErrorStream, which can be null.
        InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream();
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        if (in != null) {
            byte[] b = new byte[8192];
            for (int n; (n = in.read(b)) > 0; ) {
                buf.write(b, 0, n);
            }
            in.close();
        }
        // The body is always decoded as UTF-8, whatever charset the answer declares.
        return new Response(status, buf.toString("UTF-8"), c.getHeaderField("Location"));
    }
}
