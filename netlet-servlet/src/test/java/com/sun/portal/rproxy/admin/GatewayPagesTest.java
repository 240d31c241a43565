/*
 * Exercises the gateway profile pages of the console through the web application. Each test
 * fetches a page as the admin session, rebuilds with form the fields a browser would post, encodes
 * them with body and posts them back. The stored results are read with profile from the
 * per-profile gateway config entries in the Directory. The tests cover a submit touching only the
 * chosen profile, refusal of requests without a valid session, the attribute names each page
 * shows, and a post in a German locale whose unconverted field is left out.
 */
package com.sun.portal.rproxy.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.iplanet.am.directory.Directory;
import com.sun.portal.test.TestServer;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.Test;

/** The Gateway profile pages of the console, through web.xml. */
public class GatewayPagesTest {

    private static final String PAGES = "/ps/gwadmin/";
    private static final String HTTPS_PORT = "sunPortalGatewayEProxyHTTPSPort";

    /** The fields a browser would post from a page's form (no buttons). */
    static List<String[]> form(String html) {
        // The pattern has three alternatives: input of four types with name, value and an optional
        // checked, written in exactly that attribute order; select with its inner HTML; and
        // textarea. Inputs written in another order are not matched.
        List<String[]> fields = new ArrayList<>();
        Matcher m = Pattern.compile("<input type=\"(hidden|text|password|checkbox)\" name=\"([^\"]*)\" "
            + "value=\"([^\"]*)\"( checked)?>|<select name=\"([^\"]*)\"[^>]*>(.*?)</select>"
            + "|<textarea name=\"([^\"]*)\">(.*?)</textarea>", Pattern.DOTALL).matcher(html);
        while (m.find()) {
            // A checkbox counts only when checked, as a browser would post it. The other input
            // types always count.
            if (m.group(2) != null && (!m.group(1).equals("checkbox") || m.group(4) != null)) {
                fields.add(new String[] {m.group(2), m.group(3)});
            } else if (m.group(5) != null) {
                // Each selected option gives one pair, so a multi-select repeats its name, and a
                // select with no selected option adds nothing.
                Matcher o = Pattern.compile("<option value=\"([^\"]*)\" selected>").matcher(m.group(6));
                while (o.find()) {
                    fields.add(new String[] {m.group(5), o.group(1)});
                }
            } else if (m.group(7) != null) {
                fields.add(new String[] {m.group(7), m.group(8)});
            }
        }
        return fields;
    }

    static String body(List<String[]> fields) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (String[] f : fields) {
            // Values are still HTML-escaped in the page, so &amp; and &quot; are undone before
            // URL-encoding. For example, a&amp;b becomes a&b and is sent as a%26b. Pairs are
            // joined with & and no leading separator.
            sb.append(sb.length() == 0 ? "" : "&").append(URLEncoder.encode(f[0], "UTF-8")).append('=')
                .append(URLEncoder.encode(f[1].replace("&amp;", "&").replace("&quot;", "\""), "UTF-8"));
        }
        return sb.toString();
    }

    static String profile(String name, String attr) {
        // Returns null when the profile has no value, which the date test relies on.
        return Directory.getInstance().getString("config srapGatewayService " + name, attr);
    }

    @Test
    public void submitStoresTheChangedValueInThatProfileOnly() throws Exception {
        TestServer.Response page = TestServer.get(PAGES + "Gateway1?Profile=gw-test", TestServer.ADMIN_SESSION);
        assertEquals(200, page.status);
        assertTrue(page.body.contains("Core Properties for gateway profile"));
        assertTrue(page.body.contains("name=\"Gateway1.GlobalDataView[1].ccAttrSet.values\" value=\"443\""));
        // Snapshot of the second page, taken before the submit, to show later that it did not
        // change.
        String page2 = TestServer.get(PAGES + "Gateway2?Profile=gw-test", TestServer.ADMIN_SESSION).body;

        List<String[]> fields = form(page.body);
        for (String[] f : fields) {
            if (f[0].equals("Gateway1.GlobalDataView[1].ccAttrSet.values")) {
                // Changes only the HTTPS port field from 443 to 9443. The submit button is added
                // next because form leaves buttons out.
                f[1] = "9443";
            }
        }
        fields.add(new String[] {"Gateway1.submitButton", "Submit"});
        TestServer.Response answer = TestServer.post(PAGES + "Gateway1", TestServer.ADMIN_SESSION, body(fields));

        assertEquals(200, answer.status);
        assertTrue(answer.body.contains("value=\"9443\""));
        assertEquals("9443", profile("gw-test", HTTPS_PORT));
        // The checked checkbox carried by form must survive the round trip.
        assertEquals("true", profile("gw-test", "sunPortalGatewayEProxyEnableHTTPS"));
        assertTrue(TestServer.get(PAGES + "Gateway1?Profile=gw-test", TestServer.ADMIN_SESSION).body
            .contains("value=\"9443\""));
        // The default profile keeps 443, so the change went to gw-test alone.
        assertEquals("443", profile("default", HTTPS_PORT));
        assertEquals(page2, TestServer.get(PAGES + "Gateway2?Profile=gw-test", TestServer.ADMIN_SESSION).body);
    }

    @Test
    public void aRequestWithoutAValidSessionIsRefused() throws Exception {
        // Both a missing cookie and an unknown session are refused with 403.
        assertEquals(403, TestServer.get(PAGES + "Gateway1", null).status);
        assertEquals(403, TestServer.get(PAGES + "Gateway1", "no-such-session").status);
    }

    @Test
    public void eachPageShowsOnlyItsOwnAttributes() throws Exception {
        String[] pages = {"Gateway1", "Gateway2", "Gateway3", "Gateway4", "Gateway4_2"};
        // These counts of distinct ccAttrSet.name values add up to 26+8+11+5+6 = 56, so a union of
        // 56 means no attribute appears on two pages.
        int[] sizes = {26, 8, 11, 5, 6};
        Set<String> all = new HashSet<>();
        for (int i = 0; i < pages.length; i++) {
            Set<String> names = new HashSet<>();
            for (String[] f : form(TestServer.get(PAGES + pages[i], TestServer.ADMIN_SESSION).body)) {
                if (f[0].endsWith(".ccAttrSet.name")) {
                    names.add(f[1]);
                }
            }
            assertEquals(pages[i], sizes[i], names.size());
            all.addAll(names);
        }
        assertEquals(56, all.size());
    }

    @Test
    public void aDateThatDoesNotConvertIsLeftOutAndTheRestStored() throws Exception {
        String tile = "Gateway4.GlobalDataView[";
        // A hand-built form rather than a fetched page. It carries the profile name in the hidden
        // field and four list attributes, and is posted with Accept-Language de-DE.
        String form = "Gateway4.hiddenConfigName=gw-date&Gateway4.submitButton=Submit"
            + field(tile + "45]", "TranslateAll", "1", "true") + field(tile + "46]", "DomainsAndRulesets", "4", "x")
            + field(tile + "47]", "MIMEMap", "4", "31.12.24") + field(tile + "48]", "DontRewriteURLs", "1", "/x");
        assertEquals(200, TestServer.post(PAGES + "Gateway4", TestServer.ADMIN_SESSION, form,
            "Accept-Language: de-DE").status);
        // The value x for DomainsAndRulesets does not convert, so that attribute stays unset while
        // the others are still stored.
        assertNull(profile("gw-date", "sunPortalGatewayDomainsAndRulesets"));
        // 31.12.24, read in the German short form, is stored as the default-locale short date. The
        // expected string is computed in this JVM, which also runs the server.
        assertEquals(DateFormat.getDateInstance(DateFormat.SHORT).format(
            new GregorianCalendar(2024, Calendar.DECEMBER, 31).getTime()),
            profile("gw-date", "sunPortalGatewayMIMEMap"));
        assertEquals("/x", profile("gw-date", "sunPortalGatewayDontRewriteURLs"));
        assertEquals("true", profile("gw-date", "sunPortalGatewayTranslateAll"));
    }

    /** One posted list attribute of the given syntax. */
    private static String field(String tile, String attr, String syntax, String value) throws Exception {
        // For example, tile Gateway4.GlobalDataView[48], attribute DontRewriteURLs, syntax 1 and
        // value /x give
        // &Gateway4.GlobalDataView%5B48%5D.ccAttrSet.name=sunPortalGatewayDontRewriteURLs, then
        // .type=3, .syntax=1 and .values=%2Fx under the same prefix.
        String prefix = "&" + URLEncoder.encode(tile + ".ccAttrSet", "UTF-8");
        return prefix + ".name=sunPortalGateway" + attr + prefix + ".type=3" + prefix + ".syntax=" + syntax
            + prefix + ".values=" + URLEncoder.encode(value, "UTF-8");
    }
}
