/*
 * Sends requests to the NetletConfig servlet through the NetletRequests helpers. It checks the
 * refusal pages, the host and rule checks, the applet parameters written for each form of rule,
 * and the answer to PAC bodies the servlet cannot use. assertPage requires status 200 and matches
 * the text after "<p>", so refusals come back as ordinary pages.
 */
package com.sun.portal.netlet.servlet;

import static com.sun.portal.netlet.servlet.NetletRequests.get;
import static com.sun.portal.netlet.servlet.NetletRequests.post;
import static com.sun.portal.netlet.servlet.NetletRequests.setLoaded;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.portal.test.TestServer;

import java.net.URLEncoder;

import org.junit.Test;

/** The refusals, checks and parsing the Netlet servlet rests on. */
public class NetletConfigFaultTest {

    private static final String USER = TestServer.USER_SESSION;

    private static void assertPage(String text, TestServer.Response r) {
        assertEquals(200, r.status);
        assertTrue(r.body, r.body.contains("<p>" + text));
    }

    @Test
    public void refusals() throws Exception {
        // From first to last: no session, an unknown session, a valid session without the gateway
        // header, a gateway header that says enabled=false, and a user who is not allowed to use
        // Netlet.
        String path = "/NetletConfig?func=makepage";
        assertPage("Your session is not valid.", TestServer.get(path, null, NetletRequests.HOST,
            NetletRequests.GATEWAY));
        assertPage("Your session is not valid.", get("no-such-session", "func=makepage"));
        assertPage("Netlet can only be used through the gateway.",
            TestServer.get(path, USER, NetletRequests.HOST));
        assertPage("The gateway does not allow Netlet connections.",
            TestServer.get(path, USER, NetletRequests.HOST, "PS-Netlet: enabled=false"));
        assertPage("You are not allowed to use Netlet.", get("guest-session", "func=makepage"));
    }

    @Test
    public void hostAndRuleChecks() throws Exception {
        String session = "user-session-rules";
        setLoaded(session);
        // short names take the server's domain: allowed by *.example.com ...
        assertTrue(get(session, "func=webmail&machine=intranet").body.contains("window.location.replace("));
        // ... and the short deny entry "secret" takes it too
        assertPage("You are not allowed to reach the host: secret",
            get(session, "func=webmail&machine=secret"));
        assertPage("You are not allowed to reach the host: secret.example.com",
            get(session, "func=webmail&machine=secret.example.com"));
        // A host in another domain and a bare IP address are both refused.
        assertPage("You are not allowed to reach the host: www.other.org",
            get(session, "func=webmail&machine=www.other.org"));
        assertPage("You are not allowed to reach the host: 10.1.2.3",
            get(session, "func=webmail&machine=10.1.2.3"));
        // The host is allowed, but the rule itself is refused.
        assertPage("You are not allowed to use the Netlet rule: games",
            get(session, "func=games&machine=games"));
    }

    @Test
    public void ruleForms() throws Exception {
        // "(?s)" lets ".*" cross line ends, and each pattern requires the parameters in the order
        // shown: listen port, server port, server host, then cipher.
        String body = get(USER, "func=makeNetletFrame").body;
        // port:host:port loopback form
        assertTrue(body, body.matches("(?s).*value=news>\\s*<param name=listenPort_\\d+ value=30119>"
            + "\\s*<param name=serverPort_\\d+ value=119>\\s*<param name=serverHost_\\d+ value=news.example.com>.*"));
        // two triples, $attr and ${attr} expanded, the rule's one cipher
        assertTrue(body.matches("(?s).*value=imap>\\s*<param name=listenPort_\\d+ value=30143>"
            + "\\s*<param name=serverPort_\\d+ value=143>\\s*<param name=serverHost_\\d+ value=mail.example.com>"
            + "\\s*<param name=cipher_\\d+ value=SSL_RSA_WITH_RC4_128_MD5>"
            + "\\s*<param name=ruleName_\\d+ value=imap>\\s*<param name=listenPort_\\d+ value=30993>"
            + "\\s*<param name=serverPort_\\d+ value=993>\\s*<param name=serverHost_\\d+ value=mail.example.com>.*"));
        // EXTEND is dropped from the ports; a plain rule takes the default ciphers
        assertTrue(body.matches("(?s).*value=citrix>\\s*<param name=listenPort_\\d+ value=31494>"
            + "\\s*<param name=serverPort_\\d+ value=1494>\\s*<param name=serverHost_\\d+ value=TARGET>"
            + "\\s*<param name=cipher_\\d+ value=KSSL_SSL3_RSA_WITH_3DES_EDE_CBC_SHA\\|SSL_RSA_WITH_3DES_EDE_CBC_SHA>.*"));
        // a rule with an incomplete triple is left out
        assertFalse(body.contains("value=broken>"));
    }

    @Test
    public void brokenPacFileAnswersFailed() throws Exception {
        // A truncated function and a body with no FindProxyForURL both get "FAILED" followed by a
        // newline.
        String query = "func=parsePacFile&ServerURL=http://www.example.com/";
        assertEquals("FAILED\n", post(USER, query, "PacFileBody="
            + URLEncoder.encode("function FindProxyForURL(url, host) { return", "UTF-8")).body);
        assertEquals("FAILED\n", post(USER, query, "PacFileBody="
            + URLEncoder.encode("function NoProxy() {}", "UTF-8")).body);
    }
}
