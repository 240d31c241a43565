/*
 * Exercises the NetFile user-profile pages with an administrator session and with a plain user
 * session. It checks the rendered forms and the values written to the user's own entry, which the
 * directory keys as "user " plus the DN. post builds a form whose page session names the user DN
 * and whose field names carry the page name as a prefix. hosts and seedHosts read and write the
 * user's host records through DecryptAction and EncryptAction. Each writing test uses its own uid,
 * so values stored by one test never reach another.
 */
package com.sun.portal.netfile.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.iplanet.am.directory.Directory;
import com.sun.identity.security.DecryptAction;
import com.sun.identity.security.EncryptAction;
import com.sun.portal.test.TestServer;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import org.junit.Test;

/** The NetFile user profile pages, through web.xml; each writing test has its own user. */
public class NetFileUserPagesTest {

    private static final String PAGES = "/ps/netfileadmin/";
    private static final String HOSTS = "sunPortalNetFileCommonHostData";
    private static final String ONE = "NetFileTotalOneUserProfile";
    private static final String THREE = "NetFileTotalThreeUserProfile";
    private static final Directory DIR = Directory.getInstance();

    private static String enc(String s) throws Exception {
        return URLEncoder.encode(s, "UTF-8");
    }

    /**
     * Every test user sits in o=example, whose dynamic hosts the add test compares against.
     */
    private static String dn(String uid) {
        return "uid=" + uid + ",ou=People,o=example";
    }

    /** Posts a page's fields ("field", "value", ...) with the page session of a user. */
    private static TestServer.Response post(String page, String session, String uid, String... fields)
            throws Exception {
        // The DN is encoded inside the page-session value, and the whole value is encoded again as
        // a form field. Commas and equals signs in the DN therefore survive both rounds of
        // decoding.
        StringBuilder form = new StringBuilder("jato.pageSession="
            + enc("com.iplanet.am.console.userDN=" + enc(dn(uid))));
        // Fields are read in pairs of name and value, so an odd count throws
        // ArrayIndexOutOfBoundsException at fields[i + 1]. A name may repeat, as "hostorder" does,
        // to send several values.
        for (int i = 0; i < fields.length; i += 2) {
            form.append('&').append(enc(page + "." + fields[i])).append('=').append(enc(fields[i + 1]));
        }
        return TestServer.post(PAGES + page, session, form.toString());
    }

    /** The user's own hosts, decrypted. */
    private static List<String> hosts(String uid) {
        List<String> hosts = new ArrayList<>();
        Set<?> values = DIR.getValue("user " + dn(uid), HOSTS);
        // A user with no host value gives a null set, which is read as an empty list.
        for (Object v : values == null ? Collections.emptySet() : values) {
            hosts.add((String) new DecryptAction((String) v).run());
        }
        return hosts;
    }

    private static void seedHosts(String uid, String... names) {
        List<String> values = new ArrayList<>();
        for (String name : names) {
            values.add((String) new EncryptAction("machine_name=" + name + "\nmachine_type=NFS\n"
                + "machine_encoding=unicode(utf-8)\nmachine_domain=\nmachine_password=\nmachine_user_name=").run());
        }
        // The records are passed to the directory in the order the names were given.
        DIR.setValue("user " + dn(uid), HOSTS, new LinkedHashSet<>(values));
    }

    @Test
    public void entryPageGivesAdministratorsTotalOneAndOtherUsersTheDataPage() throws Exception {
        // The same entry URL gives an administrator the editable TotalOne page, with the character
        // set and the host list. A plain user gets the read-only data page, which has no save
        // button.
        String path = PAGES + "NetFileUserProfile?User=" + enc(dn("nfuser"));
        TestServer.Response admin = TestServer.get(path, TestServer.ADMIN_SESSION);
        assertEquals(200, admin.status);
        assertTrue(admin.body.contains("<title>" + ONE + "</title>"));
        assertTrue(admin.body.contains("<option value=\"japanese(shift_jis)\" selected>"));
        assertTrue(admin.body.contains("NetFileHostsTiledView[0].hrefText\">home.example.com<"));

        TestServer.Response user = TestServer.get(path, TestServer.USER_SESSION);
        assertEquals(200, user.status);
        assertTrue(user.body.contains("<title>NetFileDataUserProfile</title>"));
        assertTrue(user.body.contains("<span>1024x768</span>"));
        assertTrue(user.body.contains("hrefText\">home.example.com<"));
        assertFalse(user.body.contains("saveButton"));
    }

    @Test
    public void totalOneAddsAndEditsAHostOfTheUserOnlyThroughTheUserHostPage() throws Exception {
        String uid = "nftest-addhost";
        // Seeds the user's character set so the add form's preselection can be checked. The
        // organization's hosts are kept to show later that the add leaves them alone.
        DIR.setValue("user " + dn(uid), "sunPortalNetFileOSCharSet", Collections.singleton("korean(euc-kr)"));
        Set<?> orgHosts = DIR.getValue("dynamic srapNetFileService o=example", HOSTS);
        // The Add button on TotalOne opens the user host page and stores nothing by itself.
        TestServer.Response page = post(ONE, TestServer.ADMIN_SESSION, uid, "addhostButton", "Add");
        assertTrue(page.body.contains("<title>NetFileHostsUserProfile</title>"));
        assertTrue(page.body.contains("Add Host"));
        assertTrue(page.body.contains("<option value=\"korean(euc-kr)\" selected>"));

        TestServer.Response answer = post("NetFileHostsUserProfile", TestServer.ADMIN_SESSION, uid,
            "hostname", "added.example.com", "hosttype", "FTP", "hostencoding", "korean(euc-kr)", "hostdomain", "",
            "hostpassword", "pw", "hostusername", "bob", "hostIndex", "-1", "saveButton", "OK");
        assertEquals(302, answer.status);
        assertTrue(answer.location, answer.location.endsWith(PAGES + ONE + "?User=" + enc(dn(uid))));
        List<String> hosts = hosts(uid);
        // After the add, the user's own list holds as many hosts as the organization has, plus the
        // new one. The next assertions show that the organization's value is unchanged.
        assertEquals(orgHosts.size() + 1, hosts.size());
        assertTrue(hosts.contains("machine_name=added.example.com\nmachine_type=FTP\nmachine_encoding=korean(euc-kr)"
            + "\nmachine_domain=\nmachine_password=pw\nmachine_user_name=bob"));
        assertEquals(orgHosts, DIR.getValue("dynamic srapNetFileService o=example", HOSTS));

        page = TestServer.get(PAGES + ONE + "?User=" + enc(dn(uid)), TestServer.ADMIN_SESSION);
        // The row index comes from the stored order of the user's hosts, and the page is expected
        // to list the tiles in that same order.
        int row = hosts.indexOf(hosts.stream().filter(h -> h.startsWith("machine_name=added.")).findFirst().get());
        assertTrue(page.body.contains("NetFileHostsTiledView[" + row + "].hrefText\">added.example.com<"));
        // Follows the tile's edit link as a GET that carries the page session and the tile's
        // hrefEditHost field. The edit form comes back with the host's name and with its row as
        // hostIndex.
        page = TestServer.get(PAGES + ONE + "?jato.pageSession=" + enc("com.iplanet.am.console.userDN="
            + enc(dn(uid))) + "&" + enc(ONE + ".NetFileHostsTiledView[" + row + "].hrefEditHost") + "=Edit",
            TestServer.ADMIN_SESSION);
        assertTrue(page.body.contains("Edit Host"));
        assertTrue(page.body.contains("name=\"NetFileHostsUserProfile.hostname\" value=\"added.example.com\""));
        assertTrue(page.body.contains("name=\"NetFileHostsUserProfile.hostIndex\" value=\"" + row + "\""));
    }

    @Test
    public void totalThreeUserPageShowsAndStoresTheUsersWindowAttributes() throws Exception {
        String uid = "nftest-three";
        // Only the window size is set on the user, so row 3 shows 300x200 and row 4, the location,
        // shows 20x20.
        DIR.setValue("user " + dn(uid), "sunPortalNetFileWindowSize", Collections.singleton("300x200"));
        TestServer.Response page = TestServer.get(PAGES + THREE + "?User=" + enc(dn(uid)), TestServer.ADMIN_SESSION);
        assertEquals(200, page.status);
        assertTrue(page.body.contains("UserDataView[3].ccAttrSet.values\" value=\"300x200\""));
        assertTrue(page.body.contains("UserDataView[4].ccAttrSet.values\" value=\"20x20\""));

        String location = "UserDataView[4].ccAttrSet.";
        // The location field is sent with status "customize", so 9x9 is stored on the user. The
        // size field is sent without a status.
        post(THREE, TestServer.ADMIN_SESSION, uid, "UserDataView[3].ccAttrSet.name", "sunPortalNetFileWindowSize",
            "UserDataView[3].ccAttrSet.values", "300x200", location + "name", "sunPortalNetFileWindowLocation",
            location + "values", "9x9", location + "status", "customize", "saveButton", "Save");
        assertEquals("9x9", DIR.getString("user " + dn(uid), "sunPortalNetFileWindowLocation"));
    }

    @Test
    public void saveStoresCustomizedValuesDropsInheritedOnesAndRefusesNonAdministrators() throws Exception {
        String uid = "nftest-status";
        String user = "user " + dn(uid);
        DIR.setValue(user, "sunPortalNetFileWindowSize", Collections.singleton("300x200"));
        String size = "UserDataView[3].ccAttrSet.";
        // Status "inherit" removes the user's own value. The page then shows the inherited
        // 640x480.
        TestServer.Response page = post(THREE, TestServer.ADMIN_SESSION, uid, size + "name",
            "sunPortalNetFileWindowSize", size + "values", "300x200", size + "status", "inherit", "saveButton", "Save");
        assertEquals(null, DIR.getValue(user, "sunPortalNetFileWindowSize"));
        assertTrue(page.body.contains("UserDataView[3].ccAttrSet.values\" value=\"640x480\""));

        // "customize" stores the character set and the host order; the two hostorder values are
        // stored joined by a newline.
        post(ONE, TestServer.ADMIN_SESSION, uid, "osCharSet", "korean(euc-kr)", "osCharSetStatus", "customize",
            "hostorder", "NFS", "hostorder", "WIN", "hostorderStatus", "customize", "hostsStatus", "customize",
            "saveButton", "Save");
        assertEquals("korean(euc-kr)", DIR.getString(user, "sunPortalNetFileOSCharSet"));
        assertEquals("NFS\nWIN", DIR.getString(user, "sunPortalNetFileHostDetectOrder"));
        // "inherit" removes the character set. "skip" leaves the stored host order as it was, even
        // though only NFS is sent. The page then shows the inherited unicode(utf-8).
        page = post(ONE, TestServer.ADMIN_SESSION, uid, "osCharSet", "korean(euc-kr)", "osCharSetStatus", "inherit",
            "hostorder", "NFS", "hostorderStatus", "skip", "hostsStatus", "customize", "saveButton", "Save");
        assertEquals(null, DIR.getValue(user, "sunPortalNetFileOSCharSet"));
        assertEquals("NFS\nWIN", DIR.getString(user, "sunPortalNetFileHostDetectOrder"));
        assertTrue(page.body.contains("<option value=\"unicode(utf-8)\" selected>"));

        // The same saves from a plain user session, on either page, show the error box and store
        // nothing.
        page = post(THREE, TestServer.USER_SESSION, uid, size + "name", "sunPortalNetFileWindowSize",
            size + "values", "1x1", size + "status", "customize", "saveButton", "Save");
        assertTrue(page.body.contains("<div class=\"messagebox type0\"><b>Error</b>"));
        assertEquals(null, DIR.getValue(user, "sunPortalNetFileWindowSize"));
        page = post(ONE, TestServer.USER_SESSION, uid, "osCharSet", "korean(euc-kr)", "osCharSetStatus", "customize",
            "hostorder", "NFS", "hostorderStatus", "skip", "hostsStatus", "skip", "saveButton", "Save");
        assertTrue(page.body.contains("<div class=\"messagebox type0\"><b>Error</b>"));
        assertEquals(null, DIR.getValue(user, "sunPortalNetFileOSCharSet"));
    }

    @Test
    public void deletingHostsNeedsASelectionAndRemovesOnlyTheCheckedOnes() throws Exception {
        String uid = "nftest-delete";
        seedHosts(uid, "keep", "drop");
        // Delete with no box checked shows the "No selection" box and keeps both hosts.
        TestServer.Response page = post(ONE, TestServer.ADMIN_SESSION, uid, "delhostsButton", "Delete");
        assertTrue(page.body.contains("<div class=\"messagebox type0\"><b>No selection</b> Select the hosts"));
        assertEquals(2, hosts(uid).size());

        // Finds the tile index of "drop" from where it appears on the page, without assuming the
        // order of the two seeded hosts.
        int drop = page.body.indexOf("hrefText\">drop<") < page.body.indexOf("hrefText\">keep<") ? 0 : 1;
        post(ONE, TestServer.ADMIN_SESSION, uid, "NetFileHostsTiledView[" + drop + "].cbSelectHost", "true",
            "delhostsButton", "Delete");
        List<String> hosts = hosts(uid);
        assertEquals(1, hosts.size());
        assertTrue(hosts.get(0).startsWith("machine_name=keep\n"));
    }
}
