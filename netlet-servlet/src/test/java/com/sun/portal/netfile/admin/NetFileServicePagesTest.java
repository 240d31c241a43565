/*
 * Drives the NetFile service admin pages through the test server with an administrator session and
 * checks what they store at an organization's dynamic level of srapNetFileService. Hosts are
 * stored as encrypted multi-line records, so seedHost writes them with EncryptAction and hosts
 * reads them back through DecryptAction before any comparison. save fills the hosts page form and
 * sends a page session naming the service, the organization and the template level. Each test uses
 * an organization of its own, so hosts stored by one test never appear in another.
 */
package com.sun.portal.netfile.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.iplanet.am.directory.Directory;
import com.sun.identity.security.DecryptAction;
import com.sun.identity.security.EncryptAction;
import com.sun.portal.test.TestServer;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.Test;

/** The NetFile service pages, through web.xml; each test has its own organization. */
public class NetFileServicePagesTest {

    private static final String PAGES = "/ps/netfileadmin/";
    private static final String HOSTS = "sunPortalNetFileCommonHostData";

    /**
     * Directory key of an organization's dynamic srapNetFileService values; the hosts and the
     * priority are read and written under it.
     */
    private static String dynamic(String org) {
        return "dynamic srapNetFileService " + org;
    }

    /**
     * The page session is itself a query string joined by "&", so save URL-encodes it once more to
     * send it as a single form field.
     */
    private static String session(String org) {
        return "com.iplanet.am.console.service.svcName=srapNetFileService"
            + "&com-iplanet-am-console-location-dn=" + org + "&com.iplanet.am.console.service.templateLevel=true";
    }

    private static String enc(String s) throws Exception {
        return URLEncoder.encode(s, "UTF-8");
    }

    /** The decrypted hosts stored at the organization's dynamic level. */
    private static List<String> hosts(String org) {
        List<String> hosts = new ArrayList<>();
        Set<?> values = Directory.getInstance().getValue(dynamic(org), HOSTS);
        // An organization with no hosts gives a null set, which is read as an empty list.
        for (Object v : values == null ? Collections.emptySet() : values) {
            hosts.add((String) new DecryptAction((String) v).run());
        }
        return hosts;
    }

    /**
     * Replaces the organization's hosts with one encrypted NFS record whose domain, password and
     * user name are empty.
     */
    private static void seedHost(String org, String name) {
        Directory.getInstance().setValue(dynamic(org), HOSTS, Collections.singleton(new EncryptAction(
            "machine_name=" + name + "\nmachine_type=NFS\nmachine_encoding=unicode(utf-8)\nmachine_domain=\n"
            + "machine_password=\nmachine_user_name=").run()));
    }

    /** Posts the hosts page's save button with the given name, type, domain and row. */
    private static TestServer.Response save(String org, String name, String type, String domain, int row)
            throws Exception {
        // Every field name carries the page name as a prefix. The share list is sent twice, first
        // as "docs" and "secret" on separate lines and then empty. The tests pass row -1 to add a
        // host and row 0 to save over the first host.
        String prefix = "&NetFileHosts.";
        return TestServer.post(PAGES + "NetFileHosts", TestServer.ADMIN_SESSION, "jato.pageSession="
            + enc(session(org)) + prefix + "hostname=" + enc(name) + prefix + "hosttype=" + type
            + prefix + "hostdomain=" + domain + prefix + "hostencoding=" + enc("unicode(utf-8)")
            + prefix + "hostpassword=pw" + prefix + "hostusername=bob"
            + prefix + "hostsharelist=" + enc("docs\nsecret") + prefix + "hostsharelist=" + prefix + "hostIndex=" + row
            + prefix + "saveButton=OK");
    }

    @Test
    public void hostsPageAddsAHostFromTheTemplateAndReturnsToTheServicePage() throws Exception {
        String org = "o=nftest-add";
        // Seeds the organization's character set so the test can check that the add form
        // preselects it.
        Directory.getInstance().setValue(dynamic(org), "sunPortalNetFileOSCharSet",
            Collections.singleton("korean(euc-kr)"));
        TestServer.Response page = TestServer.get(PAGES + "NetFileHosts?ServiceName=srapNetFileService&Location="
            + enc(org) + "&Template=true", TestServer.ADMIN_SESSION);
        assertEquals(200, page.status);
        assertTrue(page.body.contains("Add Host"));
        // The add form starts from the template values: name MyHost, type NFS and the seeded
        // character set.
        assertTrue(page.body.contains("name=\"NetFileHosts.hostname\" value=\"MyHost\""));
        assertTrue(page.body.contains("<option value=\"korean(euc-kr)\" selected>"));
        assertTrue(page.body.contains("<option value=\"NFS\" selected>"));

        TestServer.Response answer = save(org, "alpha", "NFS", "", -1);
        assertEquals(302, answer.status);
        assertTrue(answer.location, answer.location.endsWith(
            PAGES + "NetFileTotalThree?ServiceName=srapNetFileService&Location=o%3Dnftest-add&Template=true"));
        String stored = Directory.getInstance().getString(dynamic(org), HOSTS);
        // The stored value is encrypted, so the plain host name must not appear in it.
        assertTrue(!stored.contains("alpha"));
        // The decrypted record adds the posted password and user name and a share entry built from
        // the share list.
        assertEquals(Collections.singletonList("machine_name=alpha\nmachine_type=NFS\nmachine_encoding=unicode(utf-8)"
            + "\nmachine_domain=\nmachine_password=pw\nmachine_user_name=bob\nshare_name=docs\nshare_password=pw"),
            hosts(org));

        // Cancel returns to the service page without storing "beta", so only the one host stays.
        answer = TestServer.post(PAGES + "NetFileHosts", TestServer.ADMIN_SESSION, "jato.pageSession="
            + enc(session(org)) + "&NetFileHosts.hostname=beta&NetFileHosts.cancelButton=Cancel");
        assertEquals(302, answer.status);
        assertTrue(answer.location.contains("NetFileTotalThree?ServiceName=srapNetFileService"));
        assertEquals(1, hosts(org).size());
    }

    @Test
    public void totalThreeShowsAndStoresEachLevelAndTheDynamicPriority() throws Exception {
        String org = "o=nftest-three";
        Directory dir = Directory.getInstance();
        // Only the organization level gets a value, so row 3 of OrgDataView shows 801x601 while
        // DynamicDataView shows its own 700x500.
        dir.setValue("organization srapNetFileService " + org, "sunPortalNetFileWindowSize",
            Collections.singleton("801x601"));
        TestServer.Response page = TestServer.get(PAGES + "NetFileTotalThree?ServiceName=srapNetFileService"
            + "&Location=" + enc(org), TestServer.ADMIN_SESSION);
        assertEquals(200, page.status);
        assertTrue(page.body.contains("OrgDataView[3].ccAttrSet.values\" value=\"801x601\""));
        assertTrue(page.body.contains("DynamicDataView[3].ccAttrSet.values\" value=\"700x500\""));

        StringBuilder form = new StringBuilder("jato.pageSession=" + enc(session(org))
            + "&NetFileTotalThree.Priority=4&NetFileTotalThree.submitButton=Submit");
        // Rebuilds the submit form from the page's own fields. Each "values" field gets its view
        // name as a prefix, so OrgDataView's 801x601 is sent as "OrgDataView-801x601"; this shows
        // which level each view writes to. Other fields are sent back unchanged.
        Matcher m = Pattern.compile("name=\"(NetFileTotalThree\\.(\\w+)\\[\\d\\]\\.ccAttrSet\\.\\w+)\" value=\"([^\"]*)\"")
            .matcher(page.body);
        while (m.find()) {
            String value = m.group(1).endsWith(".values") ? m.group(2) + "-" + m.group(3) : m.group(3);
            form.append('&').append(enc(m.group(1))).append('=').append(enc(value));
        }
        // Submitting writes the global level, which other tests share, so both global values are
        // saved here and put back in the finally block.
        String global = "global srapNetFileService";
        Set<?> size = dir.getValue(global, "sunPortalNetFileWindowSize");
        Set<?> location = dir.getValue(global, "sunPortalNetFileWindowLocation");
        try {
            assertEquals(200, TestServer.post(PAGES + "NetFileTotalThree", TestServer.ADMIN_SESSION,
                form.toString()).status);
            // Each view's value lands at its own level: global location, organization size and
            // dynamic location. Priority 4 is stored as "priority" at the dynamic level.
            assertEquals("GlobalDataView-0x0", dir.getString(global, "sunPortalNetFileWindowLocation"));
            assertEquals("OrgDataView-801x601", dir.getString("organization srapNetFileService " + org,
                "sunPortalNetFileWindowSize"));
            assertEquals("DynamicDataView-0x0", dir.getString(dynamic(org), "sunPortalNetFileWindowLocation"));
            assertEquals("4", dir.getString(dynamic(org), "priority"));
        } finally {
            dir.setValue(global, "sunPortalNetFileWindowSize", size);
            dir.setValue(global, "sunPortalNetFileWindowLocation", location);
        }
    }

    @Test
    public void anEmptyBadlyStartingOrTakenHostNameShowsTheErrorBoxAndStoresNothing() throws Exception {
        String org = "o=nftest-check";
        // Seeds a host named "taken" and keeps its encrypted value, to show later that the failed
        // saves rewrote nothing.
        seedHost(org, "taken");
        String before = Directory.getInstance().getString(dynamic(org), HOSTS);
        // Each case pairs a name with the error text expected for it. A blank name and a name
        // starting with "-" fail the starts-with-a-letter check, and "taken" clashes with the
        // seeded host.
        String[][] cases = {{" ", "starts with a letter"}, {"-bad", "starts with a letter"},
            {"taken", "Another host has this name"}};
        for (String[] c : cases) {
            TestServer.Response answer = save(org, c[0], "NFS", "", -1);
            assertEquals(c[0], 200, answer.status);
            assertTrue(c[0], answer.body.contains("<div class=\"messagebox type0\"><b>Error</b>"));
            assertTrue(c[0], answer.body.contains(c[1]));
        }
        // Comparing the whole stored set with the value read before the posts shows that no failed
        // save wrote anything.
        assertEquals(Collections.singleton(before), Directory.getInstance().getValue(dynamic(org), HOSTS));
    }

    @Test
    public void savingARowUnderItsOwnNameReplacesThatHost() throws Exception {
        String org = "o=nftest-edit";
        seedHost(org, "taken");
        // Saving row 0 under its own name is an edit, not a clash with another host, so the one
        // host now has type FTP.
        assertEquals(302, save(org, "taken", "FTP", "", 0).status);
        List<String> hosts = hosts(org);
        assertEquals(1, hosts.size());
        assertTrue(hosts.get(0), hosts.get(0).startsWith("machine_name=taken\nmachine_type=FTP\n"));
    }

    @Test
    public void aWindowsHostWithADomainIsStoredAsNt() throws Exception {
        String org = "o=nftest-win";
        // With no domain, a WIN host keeps type WIN. With domain CORP it is stored as NT, as the
        // loop below expects.
        assertEquals(302, save(org, "pc", "WIN", "", -1).status);
        assertEquals(302, save(org, "server", "WIN", "CORP", -1).status);
        List<String> hosts = hosts(org);
        assertEquals(2, hosts.size());
        for (String h : hosts) {
            // The expected start is chosen by which host the record holds, so the test does not
            // depend on the stored order.
            assertTrue(h, h.startsWith(h.startsWith("machine_name=pc") ? "machine_name=pc\nmachine_type=WIN\n"
                : "machine_name=server\nmachine_type=NT\nmachine_encoding=unicode(utf-8)\nmachine_domain=CORP"));
            assertTrue(h, h.endsWith("share_name=docs\nshare_password=secret"));
        }
    }
}
