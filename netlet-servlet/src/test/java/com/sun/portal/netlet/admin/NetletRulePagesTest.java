/*
 * Checks the Netlet console's rule lists at the global service level, at an organization's
 * template level and on user profiles, with administrator and plain sessions. tiles reads the rule
 * names from a list page in page order. edit follows tile n's link by posting its hrefEditRule
 * field back to the same list page. field reads the opened rule page's values by element id.
 */
package com.sun.portal.netlet.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.iplanet.am.directory.Directory;
import com.sun.portal.test.TestServer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.Test;

/** The Netlet rule lists of the console and the rule pages their links open. */
public class NetletRulePagesTest {

    private static final String PAGES = "/ps/netletadmin/";
    private static final String SAM = "uid=sam,ou=People,o=sales";
    private static final String SERVICE = "NetletAdminService?ServiceName=srapNetletService";
    /**
     * The service list scoped to the o=sales organization, with the location URL-encoded.
     */
    private static final String SALES = SERVICE + "&Location=o%3Dsales";
    private static final String USER = "NetletAdminUserProfile?User=uid%3Djdoe%2Cou%3DPeople%2Co%3Dexample";

    /** The values of a pattern's first group in a page, in order. */
    private static List<String> all(String regex, String body) {
        List<String> found = new ArrayList<>();
        Matcher m = Pattern.compile(regex).matcher(body);
        while (m.find()) {
            found.add(m.group(1));
        }
        return found;
    }

    /** The rule names of a list page's tiles. */
    private static List<String> tiles(String body) {
        return all("NetletRulesView\\[\\d+\\]\\.ruleName\" value=\"([^\"]*)\"", body);
    }

    private static String field(String body, String page, String name) {
        // Exactly one match is required, so a missing or repeated id fails the test and no other
        // element is read by mistake.
        List<String> v = all("id=\"" + page + "\\." + name + "\">([^<]*)<", body);
        assertEquals(1, v.size());
        return v.get(0);
    }

    /** Follows the edit link of tile n of a list page. */
    private static TestServer.Response edit(String list, String session, int n) throws Exception {
        // The form field is named after the page part of the list URL, before "?". The square
        // brackets of the tile index are sent encoded as %5B and %5D.
        String page = list.substring(0, list.indexOf('?'));
        return TestServer.post(PAGES + list, session,
            page + ".NetletRulesView%5B" + n + "%5D.hrefEditRule=");
    }

    @Test
    public void serviceRulesPageListsEachRuleAndItsEditLinkOpensThatRule() throws Exception {
        TestServer.Response list = TestServer.get(PAGES + SERVICE, TestServer.ADMIN_SESSION);
        assertEquals(200, list.status);
        assertEquals(Arrays.asList("webmail", "intranet", "news", "imap", "telnet", "citrix", "games",
            "broken"), tiles(list.body));

        TestServer.Response rule = edit(SERVICE, TestServer.ADMIN_SESSION, 2);
        assertEquals(200, rule.status);
        assertEquals("news", field(rule.body, "EditNetletRule", "ruleName"));
        assertEquals("/news", field(rule.body, "EditNetletRule", "url"));
        // The rule page shows the loopback setting as client port, server host and server port.
        assertEquals("30119:news.example.com:119", field(rule.body, "EditNetletRule", "loopback"));
    }

    @Test
    public void userRulesPageListsTheRulesNetletConfigReadsForTheUser() throws Exception {
        TestServer.Response list = TestServer.get(PAGES
            + "NetletAdminUserProfile?User=uid%3Dsam%2Cou%3DPeople%2Co%3Dsales", TestServer.ADMIN_SESSION);
        assertEquals(200, list.status);
        List<String> effective = new ArrayList<>();
        // The expected names come from the directory's effective rules for sam. The name is the
        // text before the first "|" or "^", so "crm" and "ftp" must match the tiles in that order.
        for (Object rule : Directory.getInstance().getEffectiveValue(SAM, "srapNetletService",
                "sunPortalNetletRules")) {
            effective.add(((String) rule).split("[|^]")[0]);
        }
        assertEquals(Arrays.asList("crm", "ftp"), effective);
        assertEquals(effective, tiles(list.body));
        assertEquals(effective.size(), all("editLabel\">(Edit)<", list.body).size());

        // Tile 3 of jdoe's list is imap. Its two selected options show the triples with the
        // attribute references "${mailhost}" and "$mailhost" left as written.
        TestServer.Response rule = edit(USER, TestServer.ADMIN_SESSION, 3);
        assertEquals("imap", field(rule.body, "EditNetletRuleUserProfile", "ruleName"));
        assertEquals(Arrays.asList("30143:${mailhost}:143", "30993:$mailhost:993"),
            all("<option value=\"([^\"]*)\" selected>", rule.body));
    }

    @Test
    public void theLinkOfEachTileOpensTheRuleOfThatTile() throws Exception {
        // Pairs each list page with the rule page its links open. More than one tile is required,
        // so a tile index that opened the wrong rule would be caught.
        String[][] lists = {{SALES + "&Template=true", "EditNetletRule"}, {USER, "EditNetletRuleUserProfile"}};
        for (String[] list : lists) {
            List<String> names = tiles(TestServer.get(PAGES + list[0], TestServer.USER_SESSION).body);
            assertTrue(names.size() > 1);
            for (int n = 0; n < names.size(); n++) {
                String body = edit(list[0], TestServer.USER_SESSION, n).body;
                assertEquals(list[0] + " " + n, names.get(n), field(body, list[1], "ruleName"));
            }
        }
    }

    @Test
    public void labelReadsViewForAConsoleUserWhoIsNotAnAdministrator() throws Exception {
        String body = TestServer.get(PAGES + USER, TestServer.USER_SESSION).body;
        // For a console user who is not an administrator, every tile's label reads View and no
        // Edit label appears.
        assertEquals(tiles(body).size(), all("editLabel\">(View)<", body).size());
        assertFalse(body.contains(">Edit<"));
    }

    @Test
    public void templateLevelChoosesTheOrganizationsRulesOverTheGlobalOnes() throws Exception {
        // With Template=true, sales lists its own rules. Without it, the same location lists the
        // global rules, which start with webmail.
        assertEquals(Arrays.asList("crm", "ftp"),
            tiles(TestServer.get(PAGES + SALES + "&Template=true", TestServer.ADMIN_SESSION).body));
        assertEquals("webmail",
            tiles(TestServer.get(PAGES + SALES, TestServer.ADMIN_SESSION).body).get(0));
    }
}
