package com.sun.portal.netlet.servlet;

import com.sun.portal.test.TestServer;
import com.sun.portal.test.TestServer.Response;

import static org.junit.Assert.assertEquals;

/**
 * Requests to the Netlet servlet as the gateway sends them: the server
 * is named portal.example.com (so its domain is example.com) and the
 * PS-Netlet header allows Netlet.
 */
final class NetletRequests {

    static final String HOST = "Host: portal.example.com";
    static final String GATEWAY = "PS-Netlet: enabled=true";
    static final String CLIENT_PORTS = "webmail -> 30080:40080 | loopback -> 8000:8001"
        + " | intranet -> 30081:40081 | news -> 30119:40119 | telnet -> 30023:40023";

    private NetletRequests() {
    }

    /** GET /NetletConfig?query through the gateway. */
    static Response get(String session, String query) throws Exception {
        return TestServer.get("/NetletConfig?" + query, session, HOST, GATEWAY);
    }

    /** POST of a form to /NetletConfig?query through the gateway. */
    static Response post(String session, String query, String form) throws Exception {
        return TestServer.post("/NetletConfig?" + query, session, form, HOST, GATEWAY);
    }

    /** Marks the session's Netlet as loaded with the client ports above. */
    static void setLoaded(String session) throws Exception {
        // The list is URL-encoded because it holds spaces, '>', ':' and '|'.
        assertEquals(200, post(session, "func=setLoaded",
            "clientPorts=" + java.net.URLEncoder.encode(CLIENT_PORTS, "UTF-8")).status);
    }
}
