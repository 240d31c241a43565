/*
 * Drives the Netlet servlet end to end over HTTP, one test per func value, through the
 * NetletRequests helpers, which add the gateway's Host and PS-Netlet headers. The servlet keeps
 * load state per session, so tests that depend on that state use their own session names, and the
 * shared USER session is used only for reading pages or for changes that are undone. Directory
 * values a test changes are put back in finally blocks so later tests see the sample data.
 * setLoaded posts the client port map the applet reports, and the rule pages need it before they
 * point at loopback ports.
 */
package com.sun.portal.netlet.servlet;

import static com.sun.portal.netlet.servlet.NetletRequests.get;
import static com.sun.portal.netlet.servlet.NetletRequests.post;
import static com.sun.portal.netlet.servlet.NetletRequests.setLoaded;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.iplanet.am.directory.Directory;
import com.sun.portal.test.TestServer;
import com.sun.portal.test.TestServer.Response;

import java.net.URLEncoder;

import org.junit.Test;

/** One test per function (func=...) of the Netlet servlet. */
public class NetletConfigTest {

    private static final String USER = TestServer.USER_SESSION;
    /**
     * Directory key of the user profile behind USER, where storeProxySettings writes the proxy
     * attributes.
     */
    private static final String JDOE = "user uid=jdoe,ou=People,o=example";
    /**
     * PAC script that answers the proxy for hosts under .example.com and DIRECT for any other
     * host.
     */
    private static final String PAC = "function FindProxyForURL(url, host) {"
        + " if (dnsDomainIs(host, '.example.com')) return 'PROXY proxy.example.com:8080';"
        + " return 'DIRECT'; }";

    @Test
    public void makepageAnswersTheFramesetUntilLoaded() throws Exception {
        // Before the session is marked loaded, makepage answers the frameset. After setLoaded,
        // func=load answers 204 with no body.
        Response r = get("user-session-load", "func=makepage");
        assertEquals(200, r.status);
        assertTrue(r.body, r.body.contains("<frame name=\"info\" src=\"/NetletConfig?func=makeInfoFrame\">"));
        assertTrue(r.body.contains("<frame name=\"netlet\" src=\"/NetletConfig?func=makeDetectFrame\""));
        setLoaded("user-session-load");
        assertEquals(204, get("user-session-load", "func=load").status);
    }

    @Test
    public void makeNetletFrameListsAllowedRulePorts() throws Exception {
        String body = get(USER, "func=makeNetletFrame").body;
        assertTrue(body, body.contains("archive=\"netlet.jar\""));
        assertTrue(body.contains("<param name=numParms value=8>"));
        // the user's cipher choice for the ALGO rule webmail
        assertTrue(body.matches("(?s).*value=webmail>\\s*<param name=listenPort_\\d+ value=30080>"
            + "\\s*<param name=serverPort_\\d+ value=80>\\s*<param name=serverHost_\\d+ value=mail.example.com>"
            + "\\s*<param name=cipher_\\d+ value=SSL_RSA_WITH_3DES_EDE_CBC_SHA>.*"));
        // the loopback rule points at this server
        assertTrue(body.matches("(?s).*value=loopback>\\s*<param name=listenPort_\\d+ value=8000>"
            + "\\s*<param name=serverPort_\\d+ value=80>\\s*<param name=serverHost_\\d+ value=portal.example.com>.*"));
        // A rule the user is not allowed must not appear among the applet parameters.
        assertFalse("denied rule", body.contains("value=games>"));
        // Sent through TestServer.get directly because NetletRequests.get fixes the PS-Netlet
        // header. With encryption=ssl, kssl.jar joins the archive list.
        assertTrue(TestServer.get("/NetletConfig?func=makeNetletFrame", USER, NetletRequests.HOST,
            "PS-Netlet: enabled=true; encryption=ssl").body.contains("archive=\"netlet.jar, kssl.jar\""));
        // JSSE=1 in the query swaps in netletjsse.jar and turns on isJSSEEnabled.
        String jsse = get(USER, "func=makeNetletFrame&JSSE=1").body;
        assertTrue(jsse.contains("archive=\"netlet.jar, netletjsse.jar\""));
        assertTrue(jsse.contains("<param name=isJSSEEnabled value=true>"));
    }

    @Test
    public void infoAndDetectFrames() throws Exception {
        assertTrue(get(USER, "func=makeInfoFrame").body.contains("<p>Netlet is running."));
        assertTrue(get(USER, "func=makeInfoFrame&stat=nc3").body.contains("<p>Netlet is still loading."));
        String detect = get(USER, "func=makeDetectFrame").body;
        assertTrue(detect, detect.contains("code=\"NetletEnvDetect.class\""));
        assertTrue(detect.contains("<param name=\"configURL\" value=\"/NetletConfig\">"));
    }

    @Test
    public void loadStateFollowsTheApplet() throws Exception {
        String session = "user-session-state";
        // Trace for a new session: isLoaded gives 204, after setLoading 200, and after setLoaded
        // still 200. Unload then redirects with 302 to the user's portal URL and resets the state
        // to 204, after which rule pages report that Netlet is unloaded.
        assertEquals(204, get(session, "func=isLoaded").status);
        assertEquals(200, get(session, "func=setLoading").status);
        assertEquals(200, get(session, "func=isLoaded").status);
        setLoaded(session);
        assertEquals(200, get(session, "func=isLoaded").status);
        Response unload = get(session, "func=unload");
        assertEquals(302, unload.status);
        assertEquals("http://localhost:8080/portal/jdoe", unload.location);
        assertEquals(204, get(session, "func=isLoaded").status);
        assertTrue(get(session, "func=webmail&machine=mail").body.contains("Netlet has been unloaded."));
    }

    @Test
    public void endedSessionDropsItsState() throws Exception {
        String session = "user-session-ended";
        setLoaded(session);
        // The session's user is removed from the Directory so that the servlet finds the session
        // invalid. The saved set is restored in finally.
        Directory dir = Directory.getInstance();
        java.util.Set user = dir.getValue("session " + session, "user");
        dir.setValue("session " + session, "user", null);
        try {
            assertTrue(get(session, "func=isLoaded").body.contains("Your session is not valid."));
        } finally {
            dir.setValue("session " + session, "user", user);
        }
        // Even after the user is restored, the state marked loaded above is gone, so the servlet
        // dropped it when it found the session invalid.
        assertEquals(204, get(session, "func=isLoaded").status);
    }

    @Test
    public void loadResourcesEscapesNonAscii() throws Exception {
        String body = get(USER, "func=loadResources").body;
        assertTrue(body, body.contains("loading=Netlet is loading\\u2026\n"));
        assertTrue(body.contains("okButton=OK\n"));
    }

    @Test
    public void parsePacFileAnswersTheProxy() throws Exception {
        String form = "PacFileBody=" + URLEncoder.encode(PAC, "UTF-8");
        assertEquals("PROXY proxy.example.com:8080\n", post(USER,
            "func=parsePacFile&ServerURL=http://www.example.com/index.html", form).body);
        assertEquals("DIRECT\n", TestServer.send("POST",
            "/NetletConfig?func=parsePacFile&ServerURL=http://www.other.org:81/", USER, form,
            "multipart/form-data", NetletRequests.HOST, NetletRequests.GATEWAY).body);
    }

    @Test
    public void storeProxySettingsStoresOnTheUser() throws Exception {
        try {
            // The four proxy fields are stored on the user's Directory entry, and makeNetletFrame
            // then writes them as applet parameters in the order type, host, port, override.
            assertEquals(200, post(USER, "func=storeProxySettings", "proxytype=manual"
                + "&proxyhost=proxy7.example.com&proxyport=3129&proxyoverride=localhost").status);
            assertEquals("proxy7.example.com",
                Directory.getInstance().getString(JDOE, "sunPortalNetletProxyHost"));
            String body = get(USER, "func=makeNetletFrame").body;
            assertTrue(body.contains("<param name=proxytype value=manual>\n<param name=proxyhost"
                + " value=proxy7.example.com>\n<param name=proxyport value=3129>\n"
                + "<param name=proxyoverride value=localhost>"));
        } finally {
            // Clears all four proxy attributes so that other tests using USER see none.
            for (String a : new String[] {"Type", "Host", "Port", "Override"}) {
                Directory.getInstance().setValue(JDOE, "sunPortalNetletProxy" + a, null);
            }
        }
    }

    @Test
    public void doReauthChecksTheNetletPassword() throws Exception {
        // Only an exact match of the global sunPortalNetletPassword gives SUCCESS. A value
        // differing only in case, or an empty one, gives FAILED.
        assertEquals("SUCCESS\n", post(USER, "func=doReauth", "password=netlet-secret").body);
        assertEquals("FAILED\n", post(USER, "func=doReauth", "password=netlet-secreT").body);
        assertEquals("FAILED\n", post(USER, "func=doReauth", "password=").body);
        // no password configured: no built-in one passes
        Directory dir = Directory.getInstance();
        // With the attribute removed, doReauth still answers FAILED. The saved value is put back
        // in finally.
        java.util.Set password = dir.getValue("global srapNetletService", "sunPortalNetletPassword");
        dir.setValue("global srapNetletService", "sunPortalNetletPassword", null);
        try {
            assertEquals("FAILED\n", post(USER, "func=doReauth", "password=srap-netlet").body);
        } finally {
            dir.setValue("global srapNetletService", "sunPortalNetletPassword", password);
        }
    }

    @Test
    public void ruleOpensItsUrlOnceLoaded() throws Exception {
        // A session that is not loaded gets a script that reloads the same rule URL.
        assertTrue(get("user-session-fresh", "func=webmail&machine=mail").body
            .contains("window.location='/NetletConfig?func=webmail&machine=mail';"));
        String session = "user-session-rules";
        setLoaded(session);
        assertTrue(get(session, "func=webmail&machine=mail").body
            .contains("window.location.replace('http://127.0.0.1:40080/mail')"));
        // Intranet goes through the loopback rule's client port 8001 (from 8000:8001), and
        // clientPort['80'] carries 40081 from intranet's own 30081:40081 entry.
        assertTrue(get(session, "func=intranet&machine=intranet").body
            .contains("window.location.replace('http://127.0.0.1:8001/portal/?clientPort[\\'80\\']=40081')"));
        get(session, "func=telnet&machine=host1+secret");
        // The telnet request records its target in the session's Directory entry under telnet's
        // client port 40023, as host^port.
        assertEquals("host1.example.com^23",
            Directory.getInstance().getString("session " + session, "40023"));
        // a rule the client did not report takes the loopback rule's port
        assertEquals(200, post(session, "func=setLoaded", "clientPorts=loopback+-%3E+8000%3A8001").status);
        assertTrue(get(session, "func=intranet&machine=intranet").body
            .contains("window.location.replace('http://127.0.0.1:8001/portal/')"));
        // Puts the full port map back on this session.
        setLoaded(session);
    }
}
