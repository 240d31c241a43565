/*
 * Answers every GET and POST with one command taken from the func query parameter, after resolving
 * the caller's SSO session from its cookie and checking the gateway header and the user's Netlet
 * privilege. A per-request NetletUser gathers locale bundles, cipher choices and parsed
 * port-forwarding rules from user attributes, which the servlet turns into HTML frames and applet
 * parameters. Load status and the client ports the applet reports are kept per session token ID in
 * two shared tables, cleared when the token changes. A command naming a rule, once the session is
 * loaded, is checked against rule and host lists and sends the browser to a rewritten URL.
 */
package com.sun.portal.netlet.servlet;

import com.iplanet.am.util.AMClientDetector;
import com.iplanet.am.util.Debug;
import com.iplanet.am.util.Locale;
import com.iplanet.am.util.SystemProperties;
import com.iplanet.services.cdm.Client;
import com.iplanet.services.cdm.ClientException;
import com.iplanet.sso.SSOException;
import com.iplanet.sso.SSOToken;
import com.iplanet.sso.SSOTokenEvent;
import com.iplanet.sso.SSOTokenID;
import com.iplanet.sso.SSOTokenListener;
import com.iplanet.sso.SSOTokenManager;
import com.sun.portal.netlet.econnection.Base64;
import com.sun.portal.netlet.util.NetletConstants;
import com.sun.portal.netlet.util.UrlDecoder;
import com.sun.portal.netlet.util.UserAttributes;

import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.MissingResourceException;
import java.util.NoSuchElementException;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * One instance serves every user, so the server name, port, protocol and domain captured from the
 * first request, and the two session tables, are shared by all requests. Both tables are keyed by
 * the SSO token ID string, and the class registers itself as a token listener so that a token
 * change drops that session's entries.
 */
public class NetletConfig extends HttpServlet 
    implements SSOTokenListener, NetletConstants 
{
    private static final String sccsID = 
            "@(#)NetletConfig.java" +
            "	1.37 01/07/16 Example Vendor";
    private Debug debug = null;
    /**
     * Set together on the first request where any of serverName, serverPort or serverProtocol is
     * still null; parseRules and addLoopbackRule use serverName and serverPort as the far end of
     * loopback forwarding.
     */
    private String serverName = null;
    private String serverPort = null;
    private String serverProtocol = null;
    /**
     * Text after the first dot of the server name, e.g. portal.dept.local gives dept.local; stays
     * null for a dotless name, which turns off the short-host qualification in inPrivilegeList,
     * getHostName and openDynamic.
     */
    private String serverDomain = null;
    private boolean logCreated = false;

    
    /**
     * Token ID string to an Integer holding one of the STATUS_ values; getStatus treats a missing
     * entry as STATUS_NOT_LOADED. Touched only through the synchronized status methods and
     * removeSession.
     */
    private Hashtable sessionHash = new Hashtable();
    /**
     * Token ID string to a Hashtable from rule name to a Vector of configured:actual port strings,
     * as built by unformatClientPorts from the applet's setLoaded report.
     */
    private Hashtable clientPorts = new Hashtable();
  
    /**
     * Per-session lifecycle: LOADING after makepage, load, setLoading or loadResources; LOADED
     * after setLoaded; UNLOADED after unload; NOT_LOADED whenever nothing is stored.
     */
    private final int STATUS_LOADING = 1;
    private final int STATUS_LOADED = 2;
    private final int STATUS_NOT_LOADED = 3;
    private final int STATUS_UNLOADED = 4;
    
    private SecureRandom sRandom = null;
    
    /**
     * Built fresh for every request from the session cookie; holds the user's attributes, bundles
     * and cipher settings, and the rule table, which stays empty until getUserAttributes is
     * called.
     */
    class NetletUser {
        private Hashtable netletRules = new Hashtable();
        private HttpServletRequest req = null;
        private HttpServletResponse res= null;
        private boolean portWarn = false;
        private String clientBindIP = "127.0.0.1";
        private boolean portwarnCheckbox = true;
        private boolean doReauth = false;
   
        /**
         * Used by parseRules for rules whose loopback field is true and by addLoopbackRule, so
         * getUserAttributes must read it before parsing rules.
         */
        private int defaultLoopbackPort = 8000;
        private String enc = null;
        private ResourceBundle bundle = null;
        private ResourceBundle appletBundle = null;
        private String HTMLcharsetname = null;
	private SSOToken ssoToken = null;
        private UserAttributes userAttrs = null;
        /**
         * Rule name to cipher, filled from sunPortalNetletUserCipher entries of the form
         * name|cipher; getAlgorithm consults it only for rules offering more than one cipher.
         */
        private Hashtable userCipherPreference = new Hashtable();
        private String defaultCipher = null;
        private boolean terminateAtLogout = true; 
                 
        /**
         * Finds the first cookie named by the com.iplanet.am.cookie.name property and turns its
         * value into a token, retrying with the URL-decoded value when the raw one is refused. The
         * first matching cookie ends the search either way, so a later cookie with the same name
         * is never tried; the result is null when no cookie matches or both attempts fail.
         */
        private SSOToken createSSOToken(HttpServletRequest httpreq) {
            SSOToken token = null;           
            String cookieName = SystemProperties.get("com.iplanet.am.cookie.name", 
                                                     "iPlanetDirectoryPro");
            Cookie[] cks = httpreq.getCookies();
            if (cks != null) {
                for (int i = 0; i < cks.length; i++) {
                    String cName = cks[i].getName();
                    if ((cName != null) && (cName.equals(cookieName)) ) {
                        String sessID = cks[i].getValue();
                        try {
                            token = SSOTokenManager.getInstance().
                                                    createSSOToken(sessID);
                            return token;
                        } catch (SSOException ssoe) { 
                            try {
                                token = SSOTokenManager.getInstance().
                                    createSSOToken(URLDecoder.decode(sessID));
                                return token;
                            } catch (SSOException ssoe2) {
                                return token;                               
                            }
                        }
                    }
                }
            }
            return token;
        }
        
	/**
	 * Throws SSOException when the request carries no usable session cookie; doGetPost catches it
	 * and shows the invalid-session page.
	 */
	public NetletUser(HttpServletRequest httpreq) throws SSOException 
        {
            req = httpreq;
            ssoToken = createSSOToken(req);    
            if (ssoToken == null) { 
               throw new SSOException("NetletUser.java Can't get ssoToken");
            }
            userAttrs = new UserAttributes(ssoToken);
            terminateAtLogout = userAttrs.getBoolean(
                "sunPortalNetletTerminateAtLogout", true);
            
            // enc has to be set before findHTMLCharset runs, because that method asks getLocale
            // for the locale used to pick a charset.
            enc = userAttrs.getUserAttribute("preferredlocale",
                Locale.getDefaultLocale().toString());
            HTMLcharsetname = findHTMLCharset(req);
            debug.message("Netlet using encoding : " + enc + 
                          "  charset : " +HTMLcharsetname);
            bundle = ResourceBundle.getBundle("srapNetletServlet", 
                                              Locale.getLocale(enc));
            appletBundle = ResourceBundle.getBundle("srapNetletApplet", 
                                                    Locale.getLocale(enc));

            // Example: with neither attribute set this yields
            // KSSL_SSL3_RSA_WITH_RC4_128_MD5|SSL_RSA_WITH_RC4_128_MD5; the same string is handed
            // to the applet as defaultCipher and filled in for rules that name no cipher.
            defaultCipher = userAttrs.getString(
                "sunPortalNetletKSSLDefaultCipher",
                "KSSL_SSL3_RSA_WITH_RC4_128_MD5") + "|" +
                userAttrs.getString(
                "sunPortalNetletJSSEDefaultCipher",
                "SSL_RSA_WITH_RC4_128_MD5"); 

            List userCipherList = 
                userAttrs.getStringList("sunPortalNetletUserCipher");
            
            for (int x=0; x<userCipherList.size(); x++) {
                String userCipher = (String)userCipherList.get(x);
                // Entries without a pipe are skipped; the text is split at the first pipe, so
                // telnet|SSL_RSA_WITH_RC4_128_MD5 maps telnet to that cipher, and a later entry
                // for the same rule name replaces an earlier one.
                int index = userCipher.indexOf("|");
                if (index != -1) {
                    debug.message("\nRule name -> " + 
                                  userCipher.substring(0, index));
                    debug.message("Cipher -> " + 
                                  userCipher.substring(index + 1));
                    userCipherPreference.put(userCipher.substring(0, index),
                                             userCipher.substring(index + 1));
                }
            }
        }
        
        /**
         * Asks the client detector for the browser's client type and that client's charset for the
         * user's locale. A ClientException falls back to the bundle's HTMLcharset entry, and any
         * failure there to ISO-8859-1; the result is the encoding of every HTML page this user is
         * sent.
         */
        public String findHTMLCharset(HttpServletRequest req)
        {
            String HTMLcharset = null;
            AMClientDetector amCD = new AMClientDetector();
            String clientType = amCD.getClientType(req);
            try {
                Client clientObj = Client.getInstance(clientType);
                HTMLcharset = clientObj.getCharset(Locale.getLocale(
                    getLocale()));
            } catch (ClientException ce) {
                debug.error("NetletConfig: ClientException in determining" + 
                            " charset, reading charset from properties file.");
                try {
                    
                    HTMLcharset = getBundle().getString("HTMLcharset");
                } catch (Exception mre) {                                     
                    debug.error("NetletConfig: Exception in reading " + 
                                "HTMLcharset from properties file, using" +
                                " ISO-8859-1.");
                    HTMLcharset = "ISO-8859-1"; 
                }    
            }
            return HTMLcharset;            
        }
        
        /** 
         * Gets Algorithm for a Rule if Algorithm is User-Configurable
         */
        public String getAlgorithm(Rules r) {
            
            // The checks run in this order: a blank rule name gets a fixed cipher name, a rule
            // with no ciphers gets the two-part default, a single cipher is returned as is, and
            // only with several does the user's stored preference count.
            String ruleName = r.name;
            
            
            if ((ruleName == null) || (ruleName.trim().length() == 0)) {
                
                return ("SSL_RSA_WITH_RC4_128_MD5");                
            } 
              
            if ( (r.algorithms == null) || (r.algorithms.size() == 0) ) {
                
                return (defaultCipher);
            }

            if (r.algorithms.size() == 1) {
                
                return (String)r.algorithms.get(0);                
            }

            // Example: for ciphers [A, B] a preference of B returns B, while a missing preference,
            // the text null, or a cipher C the rule does not offer returns A.
            Object algo = userCipherPreference.get(ruleName);

            if ((algo == null) || (algo.equals("null")) 
                || (!r.algorithms.contains(algo))) {
                algo = (r.algorithms.get(0));
            }
            
            return (algo.toString());
        }
        
        /**
         * Gets the ciphers used in non-algo user configurable rules
         */
        public String getDefaultCipher() {
            return defaultCipher;
        }
        
        /**
         * Must run before rules are used: makeNetletFrame and the dynamic-rule path call it, while
         * other commands leave the rule table empty. The loopback port is read before parseRules
         * because rules whose loopback field is true copy it.
         */
        public void getUserAttributes() throws SSOException
        {
            portWarn = userAttrs.getBoolean("sunPortalNetletPortWarn", true);
            doReauth = userAttrs.getBoolean("sunPortalNetletDoReauth", false);
            portwarnCheckbox = userAttrs.getBoolean("sunPortalNetletPortWarnCheckBox", 
                                                    true);
            defaultLoopbackPort = userAttrs.getInt("sunPortalNetletClientLoopbackPort", 8000);

            clientBindIP = userAttrs.getString("sunPortalNetletClientBindIP", "127.0.0.1");
            // The attribute list is copied into an ArrayList so parseRules can index it by
            // position.
            parseRules( new ArrayList(userAttrs.getStringList("sunPortalNetletRules")) );
        }
        
        /**
         * False when no attributes were loaded; otherwise the decision rests with UserAttributes.
         */
        public boolean isAllowed() {            
            return (userAttrs == null) ? false : userAttrs.isAllowed();
        }
             
        
        /**
         * Used as the redirect target of the unload command; the attribute may be absent.
         */
        public String getDefaultRedirectURL()
        {
            String defaultRedirectURL = userAttrs.getUserAttribute(
                "iplanet-am-auth-default-url");
            return defaultRedirectURL;
        } 
        
        public int getDefaultLBPort()
        {
            return defaultLoopbackPort;
        }
        
        public boolean getPortWarn()
        {
            return portWarn;
        }
        
        public boolean terminateAtLogout() 
        {
            return terminateAtLogout;
        }
        
        public String getClientBindIP()
        {
            return clientBindIP;
        }
            
        public boolean getPortWarnCheckbox()
        {
            return portwarnCheckbox;
        }
        
        public boolean getReauth()
        {
            return doReauth;
        }
        
        /**
         * Rules are keyed by name, so a second rule with the same name, or the synthetic loopback
         * rule, replaces the earlier entry; a null rule is ignored.
         */
        public void addRule(Rules r) {
            if (r == null) {
                return;
            }
            netletRules.put(r.name, r);
        }
        
        /**
         * Hashtable enumeration order is not insertion order, so the applet parameter numbering in
         * makeNetletFrame does not follow the attribute order.
         */
        public Enumeration getRules() {
            return netletRules.elements();
        }
        
        /**
         * Lookup by the exact command text; openDynamic treats a null result as an unknown rule.
         */
        public Rules getRule(String cmd) {
            return (Rules)netletRules.get(cmd);
        }
        
        /*
         * Private methods
         */

        private void parseRules(ArrayList cmds)
        {
            // Each entry reads
            // name[^ALGO][^c1+c2]|url|loopback|lport|dhost|dport[|lport|dhost|dport...][|EXTEND].
            // A trailing EXTEND is cut off with the last pipe and recorded in isExtend. The first
            // field names the rule and its ciphers, a url of null becomes empty, and loopback is
            // false, true or cport:host:sport; the rest is consumed three fields at a time with
            // $-attributes expanded, ruleCount counting the triples. A rule whose fields run out
            // mid-triple raises NoSuchElementException and is dropped without being added.
            StringTokenizer algoTokens = null;
            String tmpStr = null;            
            
            int x = 0;
            for (x=0;x<cmds.size(); ++x)  {
                String rule = (String)cmds.get(x);
                boolean isExtend = rule.endsWith("EXTEND");

                if (isExtend) {
                    rule = rule.substring(0, rule.lastIndexOf("|"));
                }
                
                Rules r = new Rules();
                
                StringTokenizer st = new StringTokenizer(rule, "|");
                try {
                    // The inner loop at the end drains every remaining token, so this loop body
                    // runs once per rule entry.
                    while (st.hasMoreElements()) {
                        tmpStr = (String)st.nextElement();

                        // Splits the first field on ^: name, then either ALGO, which marks the
                        // cipher as user-selectable and takes the cipher list from the third piece
                        // or defaultCipher when that is absent, or the cipher list itself; ciphers
                        // are separated by +.
                        algoTokens = new StringTokenizer(tmpStr, "^");
                        
                        try {                  
                            // For telnet^SSL_RSA_WITH_RC4_128_MD5 the name is telnet; for a bare
                            // telnet the second nextElement throws before tmpStr is reassigned, so
                            // the catch below takes the whole field, telnet, as the name and the
                            // default cipher as its only algorithm.
                            r.name = algoTokens.nextElement().toString();
                            tmpStr = algoTokens.nextElement().toString();
                            if (tmpStr.startsWith("ALGO")) {
                                r.isAlgoUserConfigurable = true;
                                try {
                                    tmpStr = algoTokens.nextElement().toString();
                                } catch (NoSuchElementException ne) {
                                    tmpStr = defaultCipher;
                                }                                                                
                            }

                            algoTokens = new StringTokenizer(tmpStr, "+");                            
                            while (algoTokens.hasMoreElements()) {
                                r.algorithms.add(algoTokens.nextElement());
                            }                                                        
                        } catch (NoSuchElementException ne) {
                            // Rule without algorithm                            
                            r.name = tmpStr;
                            r.algorithms.add(defaultCipher);
                        }

                        // A url of null means no URL; openDynamic later builds the browser URL
                        // from this value.
                        r.url = (String)st.nextElement();
                        if (r.url.equalsIgnoreCase("null")) {
                            r.url = "";
                        }
                        
                        String tmp = (String)st.nextElement();
                        
                        // true forwards the default loopback port to this server's own name and
                        // port without adding a triple; the cport:host:sport form adds its three
                        // parts as the first triple and counts it. Example: 8080:web.dept.local:80
                        // gives lport 8080, dhost web.dept.local, dport 80 and ruleCount 1.
                        if (tmp.equalsIgnoreCase("false")) {
                            r.loopback = false;
                        } else if (tmp.equalsIgnoreCase("true")) {
                            r.loopback = true;
                            r.clientLoopbackPort = 
                                new String(""+defaultLoopbackPort+"");
                            r.loopbackServer = serverName;
                            r.serverLoopbackPort = serverPort;
                        } else {
                            StringTokenizer st1 = new StringTokenizer(tmp, ":");
                            r.loopback = true;
                            r.clientLoopbackPort = (String)st1.nextElement();
                            r.loopbackServer = (String)st1.nextElement();
                            r.serverLoopbackPort = (String)st1.nextElement();
                            r.lport.add( r.clientLoopbackPort);
                            r.dhost.add( r.loopbackServer);
                            r.dport.add( r.serverLoopbackPort);
                            r.ruleCount++;
                        }
                        
                        // Example: after false, the fields 30000|TARGET|23 add one triple and set
                        // ruleCount to 1; a field such as ${attr} in any of the three is replaced
                        // by that user attribute's value.
                        while (st.hasMoreElements()) {
                            r.ruleCount++;
                            r.lport.add(
                                expandAttributes((String)st.nextElement()) );
                            r.dhost.add(
                                expandAttributes((String)st.nextElement()) );
                            r.dport.add(
                                expandAttributes((String)st.nextElement()) );
                        }
                        
                        r.isExtend = isExtend;                        
                    }
                } catch (NoSuchElementException ex) {
                    continue;
                } catch (NumberFormatException nfe) { }
                addRule(r);
            }
        }
        
        /**
         * Scans from the first $ with a small state machine: 0 copies text, 1 follows a $, 2
         * collects a bare name of letters, digits and hyphens that starts with a letter, 3
         * collects a name inside braces. A bare name ends at the first other character, which is
         * kept after the value; a braced name ends at the closing brace. Text without $ is
         * returned unchanged.
         */
        private String expandAttributes(String val) {
            int i = val.indexOf('$');
            if (i == -1) {
                return val;
            }
            
            int state = 0;
            StringBuffer buf = new StringBuffer(val.substring(0, i));
            StringBuffer attr = null;
            char [] cval = val.toCharArray();
            char c;
            
            while (i < cval.length) {
                c = cval[i++];
                switch (state) {
                case 0:
                    if (c == '$') {
                        state = 1;
                    } else {
                        buf.append(c);
                    }
                    break;
                case 1:
                    if( ((c >= 'a') && (c <= 'z'))
                        || ((c >= 'A') && (c <= 'Z')) ) {
                        attr = new StringBuffer();
                        attr.append(c);
                        state = 2;
                    } else if (c == '{') {
                        attr = new StringBuffer();
                        state = 3;
                    } else {
                        // A $ followed by neither a letter nor { is dropped together with that
                        // character, e.g. a$5b becomes ab.
                        state = 0;
                    }
                    break;
                case 2:
                    // $attr
                    if( ((c >= 'a') && (c <= 'z')) 
                        || ((c >= 'A') && (c <= 'Z')) 
                        || ((c >= '0') && (c <= '9')) 
                        || (c == '-') ) {
                        attr.append(c);
                    } else {
                        // Example: a$host.x becomes a, then the value of attribute host, then .x;
                        // the character that ended the name is appended after the value.
                        buf.append(getAttr(attr.toString()));
                        buf.append(c);
                        state = 0;
                    }
                    break;
                case 3:
                    // ${attr}
                    if( ((c >= 'a') && (c <= 'z')) 
                        || ((c >= 'A') && (c <= 'Z')) 
                        || ((c >= '0') && (c <= '9')) 
                        || (c == '-') ) {
                        attr.append(c);
                    } else if(c == '}') {
                        buf.append(getAttr(attr.toString()));
                        state = 0;
                    } else {
                        // An unexpected character inside braces abandons the reference: ${ab c}
                        // drops ${ab and the space, leaving c}.
                        state = 0;
                    }
                }
            }
            
            // A bare name that runs to the end of the text is still expanded; an unfinished ${ or
            // a lone trailing $ is dropped.
            switch (state) {
            case 2:
                buf.append(getAttr(attr.toString()));
                break;
            }
            String rval = buf.toString();
            return rval;
        }
        
        /**
         * Each expansion is a fresh getUserAttribute call on the user's attributes.
         */
        private String getAttr(String aname) 
        {
            return userAttrs.getUserAttribute(aname);
        }
       
        public void setReq(HttpServletRequest r) {
            req =  r;
        }
        
        public HttpServletRequest getReq() {
            return req;
        }
        
        public void setRes(HttpServletResponse r) {
            res = r;
        }
        
        public HttpServletResponse getRes() {
            return res;
        }
        
        public String getLocale() {
            return enc;
        }
        
        public ResourceBundle getBundle() {
            return bundle;
        }
        
        public ResourceBundle getAppletBundle() {
            return appletBundle;
        }

        public String getHTMLcharsetname() {
            return HTMLcharsetname;
        }
        
        public SSOToken getSSOToken() {
            return ssoToken;
        }
        
        /**
         * Its string form is the key of sessionHash and clientPorts and is passed to the applet as
         * sessionId.
         */
        public SSOTokenID getSSOTokenID() {
            return ssoToken.getTokenID();
        }
        
        public UserAttributes getNetletUserAttributes() {
            return userAttrs;
        }
        
        public void setNetletUserAttributes(UserAttributes attrs) {
            userAttrs = attrs;
        }
        
        public String getClientHostName() throws SSOException {
            return ssoToken.getHostName();
        }

        /**
         * Takes the text between the first = and the first comma of the principal name, e.g.
         * uid=user1,ou=people gives user1. A name without a comma makes substring throw, and any
         * such exception yields an empty string, as does a missing token.
         */
        public String getClientID()  
        {
            if (ssoToken != null) {
                try {
                    String dn = ssoToken.getPrincipal().getName();
                    String clientId = dn.substring(dn.indexOf("=")+1, 
                                                   dn.indexOf(","));
                    return clientId;
                } catch (Exception ex) {
                    debug.error("NetletConfig: Unable to get client ID -> " 
                                + ex);
                }                                       
            } 
            return "";
        }
        
        /**
         * Takes privilege name and checks if value exists in the privilege
         * allowed/denied list.
         * @param privilege privilege name, ex., sunPortalNetletAccessRules etc. 
         * @param value value to check 

         * @param ignoreCase whether to ignore case or not while matching 
         * the string value
         * @param isHost whether to match the string value as a hostname
         * @return true if string value exists in the allowed/denied list
         */
	public boolean inPrivilegeList(String privilege, String value, 
                                       boolean ignoreCase, boolean isHost) {
            // A null value never matches. The list is walked in order and the first * entry or
            // matching pattern returns true; * is tested before any host expansion or case
            // folding.
            if (value == null)
                return false;
 
            boolean stringMatch = false;
            ArrayList privilegeList = 
                new ArrayList(userAttrs.getStringList(privilege));
            if (privilegeList != null ) {
                for (int i=0; i < privilegeList.size(); i++) {
                    String privilegeString = 
                        (String)(privilegeList.get(i));

                    if (privilegeString.equals("*")) {
                        return true;
                    } 
    
                    // If it is a hostname and not an IP address and the 
                    // hostname is in short form, we append a dot and the
                    // current domain. Otherwise we try to match 
                    // the hostname as is.

                    if (isHost) {
                        if (!isIPAddress(privilegeString) && 
                            (privilegeString.indexOf(".") == -1) && 
                            (serverDomain != null)) {
                            privilegeString = privilegeString + ".";
                            privilegeString = privilegeString + serverDomain;
                        } 
                    }
                    // Case folding lowercases both sides, so Mail.Dept.Local matches *.dept.local
                    // when ignoreCase is true.
                    if (ignoreCase) {
                        stringMatch = wildcardMatch
                            (value.toLowerCase(), privilegeString.toLowerCase());
                    } else {
                        stringMatch = wildcardMatch(value, privilegeString);
                    }
                    
                    if (debug.messageEnabled()) {
                        debug.message("NetletConfig.inPrivilegeList() : " + 
                            " privilege : " + privilege  + 
                            " value : " + value +
                            " privilegeString : " + privilegeString +
                            " ignoreCase : " + ignoreCase  +  
                            " isHost : " + isHost  + 
                            " result : " + stringMatch); 
                    }
                    // return as soon as match
                    if (stringMatch)
                        return true;
                }
            }
            
            return false;
        }

        /**
         * Takes value to check and privilege string that could be a wildcard.
         * @param str1 value to be checked against the wildcard (str2)
         * @param str2 wildcard string pattern to match
         * @return true if string value matches the wildcard
         */

        private boolean wildcardMatch(String str1, String str2)
        {
            // Without * the strings must be equal. With *, the text before the first * must start
            // str1, each text between two stars is searched forward from where the previous match
            // ended, a pattern ending in * matches once the earlier parts did, and the text after
            // the last * must be found at or after the current position and end str1.
            int matchlen = 0;
            int beginIndex1 = matchlen, endIndex1 = matchlen;
            int beginIndex2 = matchlen, endIndex2 = matchlen;
            int strlen1 = str1.length(); 
            int strlen2 = str2.length();
            String substr = null;
            if ((str1 == null) || (str2 == null)) {
                return false;
            }

            endIndex2 = str2.indexOf('*', beginIndex2);
            if (endIndex2 != -1) {
                // check the prefix
                substr = str2.substring(beginIndex2, endIndex2);
                if (endIndex2 > beginIndex2) {
                    beginIndex1 = str1.indexOf(substr, beginIndex1);
                    if (beginIndex1 == -1) 
                        return false;
                    if (beginIndex1 != beginIndex2) 
                        return false;
                }
                // Example: a*b*c against axbyc: the prefix a at 0 moves the position to 1, b is
                // found at 2 and moves it to 3, then the suffix c is found at 4, and 5 - 4 equals
                // 5 - 4, so the match succeeds.
                beginIndex1 += (endIndex2 - beginIndex2);
                if (endIndex2 >= (strlen2 - 1)) {
                    return true;
                }
                beginIndex2 = endIndex2+1;
                while ((endIndex2 = 
                        str2.indexOf('*', beginIndex2))!= -1) {
                    substr = str2.substring(beginIndex2, endIndex2);
                    if (endIndex2 > beginIndex2) {
                        beginIndex1 = str1.indexOf(substr, beginIndex1);
                        if (beginIndex1 == -1) 
                            return false;
                    }
                    beginIndex1 += (endIndex2-beginIndex2);
                    if (endIndex2 >= (strlen2-1))
                        return true;
                    beginIndex2 = endIndex2+1;                    
                }

                // check the suffix
                substr = str2.substring(beginIndex2, strlen2);
                
                // lastIndexOf picks the last occurrence so the suffix can end str1; e.g.
                // *.dept.local against mail.dept.local finds .dept.local at 4, and 15 - 4 equals
                // 12 - 1, so it matches.
                endIndex1 = str1.lastIndexOf
                    (substr, strlen1-1);
                if (endIndex1 == -1) 
                    return false;
                if (beginIndex1 > endIndex1) 
                    return false;
                
                beginIndex1 = endIndex1;
                if ((strlen1-beginIndex1) == (strlen2-beginIndex2)) {
                    return true;
                } else {
                    return false;
                }
            } else {
                // check str1 equals str2 
                beginIndex1 = str1.indexOf(str2);
                // indexOf plus equal lengths amounts to equality: str2 occurs in str1 and is
                // exactly as long.
                if (beginIndex1 == -1) 
                    return false;
                if (strlen1 == strlen2) 
                    return true;
                else
                    return false;
            }
        }

        /**
         * Gets Encryption type of message between client and gateway: PS-Netlet
         * If PS-Netlet is null, defaults to PLAIN.
         * @Return the encryption type : SSL or PLAIN
         */
        public String getEncryptionType() {
            // The header must split on ; into exactly two parts, and only the second, trimmed, is
            // compared, e.g. enabled=true; encryption=ssl gives SSL while enabled=true alone gives
            // PLAIN. The first part is checked by isNetletAvailable.
            HttpServletRequest req = getReq();
            String psNetletHeader = req.getHeader("PS-Netlet");
            if (psNetletHeader != null) {
                StringTokenizer tokenizer = 
                    new StringTokenizer(psNetletHeader, ";");
                if (tokenizer.countTokens() == 2) {
                    String token = tokenizer.nextToken();
                    token = tokenizer.nextToken().trim();
                    if ("encryption=ssl".equals(token)) {
                        return "SSL";
                    }
                }
            }
            return "PLAIN";

        }
        
   } 
    
   /**
    * debug must be set here because NetletUser, built later on every request, logs through this
    * field from its constructor on.
    */
   public NetletConfig() {
        debug = Debug.getInstance("srapNetlet");
        try {
            sRandom = SecureRandom.getInstance("SHA1PRNG");
            byte [] seed = sRandom.generateSeed(32); 
            sRandom.setSeed(seed);
        } catch (NoSuchAlgorithmException ne) {
            sRandom = new SecureRandom();
        }
    }

    /*
     * Parses the query string to get the command
     */
    private String getCommand (HttpServletRequest req) {
	// can contain HTML encoding, need to decode
	String command = req.getParameter("func");
	// Reads the raw func value straight from the query string, up to the next &, and decodes it
	// with UrlDecoder rather than taking the container-decoded parameter; e.g.
	// func=telnet&machine=h1 gives telnet. When func= is absent, or the query string is null so
	// indexOf throws, the decoded func parameter is used instead, which also covers values sent in
	// a form body.
	try{
	    String queryString = req.getQueryString();
	    int funcStartIndex = queryString.indexOf("func=");	    
	    if(funcStartIndex == -1)
		return UrlDecoder.decode(command);

	    queryString = queryString.substring(funcStartIndex + 5);
	    int funcEndIndex = queryString.indexOf("&");
	    
	    queryString = (funcEndIndex == -1)?queryString:
		queryString.substring(0,funcEndIndex);
	    return UrlDecoder.decode(queryString);

	} catch(Exception ex){
	    debug.error("NetletConfig: Exception in getting the command -> "+ ex );
	    return UrlDecoder.decode(command);
	}
    }
    /**
     * Check if Gateway allows to Netlet connections
     */
     private boolean isNetletAvailable(NetletUser user) {
        HttpServletRequest req = user.getReq();
        HttpServletResponse res = user.getRes();
        
        String psNetletHeader = req.getHeader("PS-Netlet");
        
        if (psNetletHeader == null ) {
            debug.error("Netlet can not be accessed in open portal mode.");
            redirectToPage(res, "noGateway", null, user.getLocale(), 
                           user.getHTMLcharsetname());
            return false;
        } else {
            StringTokenizer tokenizer = 
                new StringTokenizer(psNetletHeader, ";");
            if (tokenizer.hasMoreTokens()) {
                String token = tokenizer.nextToken().trim();
                if (!"enabled=true".equals(token)) {
                    debug.error("Gateway does not allow Netlet connections.");
                    redirectToPage(res, "netletDisabled", null, 
                                   user.getLocale(), user.getHTMLcharsetname());
                    return false;
                }            
            }

        }       
        return true;
     }
     
     private void doGetPost(HttpServletRequest req, HttpServletResponse res) 
        throws ServletException, IOException, FileNotFoundException
        {
            
            // Captured once from the first request and then shared by all users; later requests
            // with another host name do not change it.
            if (serverName == null || serverPort == null || 
                serverProtocol == null) 
                {
                serverName = req.getServerName();
                if (serverName != null && serverName.trim().length() != 0) {
                    if (serverName.indexOf(".") != -1) {
                        serverDomain = serverName.substring(
                                           serverName.indexOf(".")+1);
                    }
                }
                              
                serverProtocol = req.getScheme();
                int sPort = req.getServerPort();
                serverPort= ""+sPort;                
                }
            String command = getCommand(req);

            // A missing command writes nothing to the response.
            if (command == null || command.trim().length() == 0) {
                debug.error("Error no function specified");
                return;
            }

            NetletUser nu = null;
            String sid = null;
            
            
            try {
                // The user object is built before the token check, so a request without a session
                // cookie already ends here with SSOException and the invalid-session page.
                nu = new NetletUser(req);
                nu.setRes(res);
                sid = new String(nu.getSSOTokenID().toString());

                // Three gates in order, each writing its own page: token validity, gateway
                // permission through isNetletAvailable, then the user's Netlet privilege.
                if (!SSOTokenManager.getInstance().isValidToken
                    (nu.getSSOToken())) {
                   debug.error("Invalid SSOToken");
                   redirectToPage(res, "invalidsession", null, null, null);
                   return;
                }

                if (!isNetletAvailable(nu)) {
                    return;
                }               

                if (!(nu.isAllowed())) 
                {                      
                    redirectToPage(res, "noprivilege", null, 
                        nu.getLocale(), nu.getHTMLcharsetname());
                    return;
                }
                
                if (debug.messageEnabled()) {
                    debug.message("Command -> " + command);
                }

                // makepage and load send the frameset once per session: when the status is already
                // LOADED the response is 204 No Content so the browser keeps its current page;
                // otherwise the status becomes LOADING first.
                if (command.equals("makepage") || command.equals("load")) {
                    // if already loaded
                    if ( getStatus(sid) == STATUS_LOADED ) {
                        debug.message(
                            "Netlet already loaded for " + nu.getClientID());
                        res.setStatus(HttpServletResponse.SC_NO_CONTENT);
                        return;
                    }
                            
                    setStatus(sid, STATUS_LOADING);
                                                      
                    makeNetletPage(nu);
                    
                } else if (command.equals("makeNetletFrame")) {
                    // The frame needs the rule table, so attributes and rules are loaded before it
                    // is built.
                    nu.getUserAttributes();
                    printRules(nu);
                    makeNetletFrame(nu);
                } else if (command.equals("makeInfoFrame")) {
                    makeInfoFrame(nu);
                } else if (command.equals("makeDetectFrame")) {
                    makeDetectNetletFrame(nu);
                } else if (command.equals("setLoaded")) {
                    // The applet calls setLoaded once it runs and reports its actual listen ports
                    // in clientPorts; openDynamic later looks them up.
                    setStatus(sid, STATUS_LOADED);
                    res.setStatus(HttpServletResponse.SC_OK);
                    readClientPorts(nu);
                } else if (command.equals("setLoading")) {
                    setStatus(sid, STATUS_LOADING);
                    res.setStatus(HttpServletResponse.SC_OK);
                } else if (command.equals("isLoaded")) {
                    // Lets the client ask whether Netlet is up or starting: 200 for LOADING or
                    // LOADED, 204 otherwise.
                    if (getStatus(sid) != STATUS_LOADED &&
                        getStatus(sid) != STATUS_LOADING) {
                        res.setStatus(HttpServletResponse.SC_NO_CONTENT);
                    } else {
                        res.setStatus(HttpServletResponse.SC_OK);
                    }
                } else if (command.equals("unload")) {
                    // unload marks the session and forgets its ports; the sessionHash entry stays,
                    // so later rule commands reach the UNLOADED branch.
                    setStatus(sid, STATUS_UNLOADED);
                    res.sendRedirect(nu.getDefaultRedirectURL());
                    removeClientPort(nu.getSSOTokenID().toString());
                } else if (command.equals("loadResources")) { 
                    // loadResources counts as starting the applet, so the status moves to LOADING
                    // before the texts are sent.
                    setStatus(sid, STATUS_LOADING);
                    outputResources(nu);
                } else if (command.equals("parsePacFile")) {
                    parsePacFile(nu);
                } else if (command.equals("storeProxySettings")) {  
                    storeProxySettings(nu);
                } else if (command.equals("doReauth")) {
                    doReauth(nu);
                } else if (getStatus(sid) == STATUS_UNLOADED) {
                    String agent = req.getHeader("user-agent");
                    if ((agent.indexOf("Mac_PowerPC") != -1) && 
                        (agent.indexOf("MSIE") != -1)) {
                        makeErrorMsg(nu, "macLoadErr");
                        
                        setStatus(sid, STATUS_NOT_LOADED);
                    } else {
                        makeErrorMsg(nu, "nc2");
                    }
                } else if (getStatus(sid) == STATUS_LOADED) {
                    // Only a loaded session opens rules; NOT_LOADED and LOADING fall through to
                    // the loading page.
                    nu.getUserAttributes();
                    printRules(nu);
                     if( ! openDynamic(nu, command) ) {
                         debug.error(
                            "Error processsing dynamic rule for " + command);
                    }
                } else {
                    // The loading page links back to this same URL, so pressing continue repeats
                    // the command once the status allows it.
                    makeLoadingPage(nu, req);       
                }			
            } catch(SSOException ssoe) {
               debug.error("Error in NetletConfig - doGetPost() ", ssoe);
               redirectToPage(res, "invalidsession", null, null, null); 
               return;
            } catch(MissingResourceException ex) {
               debug.error("Error in NetletConfig - doGetPost() ", ex);
               return;
            } 		
        }

    /*
     * Maintains ports that client used.  The port is obtained from the
     * request parameter and the sessionId
     */
    private void addClientPort(String sessId, Hashtable cps) {
        // Replaces any earlier map for the same session, so each setLoaded report supersedes the
        // last.
        clientPorts.put(sessId, cps);
    }

    /**
     * Called on unload and, through removeSession, on any token change.
     */
    private void removeClientPort(String sessId) {
        clientPorts.remove(sessId);
    }

    /**
     * Takes clientPorts from the parameters or, for multipart bodies, parses the body with
     * extractParameter, then stores the unformatted map under the session's token ID.
     */
    private void readClientPorts(NetletUser nu) {
	HttpServletRequest req = nu.getReq();
        String cps = req.getParameter("clientPorts");
        String contentType = req.getContentType();
        if (contentType != null && contentType.indexOf( "multipart/form-data" ) != -1) {
            cps = extractParameter(req, "clientPorts");
        }

        // unformat : rule name -> 8080,8081  etc
        addClientPort(nu.getSSOTokenID().toString(), unformatClientPorts(cps));
        debug.message("Client ports for " + nu.getClientID() + " : " + 
                      clientPorts);    
    }

    /**
     * Parses name->p1:a1,p2:a2 entries separated by |, e.g.
     * telnet->30000:30001,30002:30002|loopback->8000:8001 gives telnet [30000:30001, 30002:30002]
     * and loopback [8000:8001]. The -> split uses StringTokenizer, which treats - and > as
     * separate delimiter characters, so a rule name must contain neither. A later entry for the
     * same name replaces an earlier one.
     */
    private Hashtable unformatClientPorts(String str) {
        Hashtable clientPorts = new Hashtable();
        String rule;
        StringTokenizer rules = new StringTokenizer(str, "|");
        while (rules.hasMoreTokens()) {
            rule = rules.nextToken().trim();
            Vector v = new Vector();
            StringTokenizer nameAndPorts = new StringTokenizer(rule, "->");
            String ruleName = nameAndPorts.nextToken().trim();
            String portList = nameAndPorts.nextToken().trim();
            StringTokenizer ports = new StringTokenizer(portList, ",");
            while (ports.hasMoreTokens()) {
                String port = ports.nextToken();
                v.addElement(port);
            }
            clientPorts.put(ruleName, v);
        }
        return clientPorts;
    }

    /*
     * Returns the actual client port mapped to the administrator
     * configured client port of the given rule.
     * Returns null if it does not find
     */

    private String getClientPort(String sessId, String ruleName, 
            String clientPortInRule) {
        // Follows session, then rule name, then the entry whose first part equals the configured
        // port, and returns its second part; with the map above, telnet and 30000 give 30001. Any
        // missing step, or an entry without a second part, yields null.
        String clientPort = null;

        Hashtable nameAndPort = (Hashtable)clientPorts.get(sessId);
        Vector ports = (nameAndPort == null) ? null :
            (Vector)(nameAndPort.get(ruleName));
        Enumeration e = (ports == null) ? new Vector().elements() :
            ports.elements();
        while(e.hasMoreElements()) {
            String elem = (String)e.nextElement(); // port1:port2
            StringTokenizer st = new StringTokenizer(elem, ":");
            String cPort = null;
            if (st.hasMoreElements()) {
                cPort = (String)st.nextElement(); // port1
                if (cPort.equals(clientPortInRule)) {
                    if (st.hasMoreElements()) {
                        clientPort = (String)st.nextElement(); // port2
                        break;
                    }
                }
            }
        }
        debug.message("Rule name -> " + ruleName +
            ", Administrator configured client port -> " +
            clientPortInRule +
            ", Actual client port -> " + clientPort);

         return clientPort;
    }


    /**
     * Builds a rule named loopback that forwards the user's default loopback port to this server's
     * own name and port, with an empty URL. Added through addRule, it replaces any user rule of
     * that name on this request's NetletUser, and it is still subject to the access lists in
     * makeNetletFrame.
     */
    private void addLoopbackRule(NetletUser u)
    {
        Rules lb = new Rules();
        lb.name = "loopback";
        lb.url = "";

        lb.lport = new Vector();
        lb.lport.add(new String(""+u.getDefaultLBPort()+""));            

        lb.dport = new Vector();
        lb.dport.add(serverPort);
        
        lb.dhost = new Vector();
        lb.dhost.add(serverName);
        
        u.addRule(lb);
    }    
    
    /**
     * Sends a page whose continue button reloads the dynamic URL with this request's servlet path
     * and query string.
     */
    void makeLoadingPage(NetletUser user, HttpServletRequest req)
        throws IOException
    {
        
        HttpServletResponse res = user.getRes();
        
        // The writer encodes with the user's charset; headers set after wrapping still apply
        // because nothing reaches the stream until out.print and close.
        PrintWriter out = new PrintWriter(new BufferedWriter(new 
                OutputStreamWriter(res.getOutputStream(), 
                user.getHTMLcharsetname())));
        
        res.setContentType("text/html; charset=" + 
                           user.getHTMLcharsetname());
        
        res.setHeader("Expires", "Thu, 01 Dec 1994 16:00:00 GMT");
        res.setHeader("Pragma", "no-cache" );
        
        StringBuffer url = new StringBuffer();
        url.append(getDynamicUrl() + req.getServletPath()).append("?").
            append(req.getQueryString());
        
        StringBuffer outBuf = new StringBuffer();
        outBuf.append("<html>\n");
        outBuf.append("<head>\n");        
        outBuf.append("<script language=javascript>\n");
        
        // Backslashes are escaped first so the backslashes added before quotes are not doubled; '
        // becomes \' so the URL cannot end the quoted string, and < becomes \x3c so a </script> in
        // the query cannot close the script block. Example: a'b becomes a\'b.
        outBuf.append("\tfunction doRedirect() {\n");
        // escape the url for use inside a quoted script string
        outBuf.append("\t\twindow.location=\'").append(
            url.toString().replace("\\", "\\\\").replace("'", "\\'").
            replace("<", "\\x3c")).append("\';\n");             
        outBuf.append("\t}\n");
        outBuf.append("</script>\n");
       
        // The bundle's addToDetachedWindows text and the onLoad call below are both gated by
        // terminateAtLogout, so they appear together or not at all.
        if (user.terminateAtLogout()) {
            outBuf.append(user.getBundle().getString("addToDetachedWindows"));
            outBuf.append("\n");                                                                                                                          
        } 
         
        outBuf.append("<title>");
        outBuf.append(user.getBundle().getString("ntitle2"));
        outBuf.append("</title></head>\n");
        // set background color
        outBuf.append("<BODY TEXT=\"").append(user.getBundle().
            getString("ntxcolor")).append("\" BGCOLOR=\"").append(
            user.getBundle().getString("nbgcolor")).append("\"");
        if (user.terminateAtLogout()) {
            outBuf.append(" onLoad=addToDetachedWindows()");
        }
        outBuf.append(">\n");
        outBuf.append("<p>").append(user.getBundle().
            getString("nc3")).append("\n");
        outBuf.append("<form>\n");
        outBuf.append("<input type=button name=continue value='").append(
            user.getBundle().getString("contButton")).append("'").append(
            " onClick='doRedirect()'").append(">\n");
        outBuf.append("</form>\n");
        outBuf.append("</body></html>\n");
        out.print(outBuf.toString());
        out.close();
    }

    /**
     * Writes a page with the bundle text for key; a key missing from the bundle throws
     * MissingResourceException, which doGetPost catches.
     */
    void makeErrorMsg(NetletUser user, String key)
        throws IOException
    {
        HttpServletResponse res = user.getRes();
        PrintWriter out = new PrintWriter(new BufferedWriter(new 
            OutputStreamWriter(res.getOutputStream(), 
            user.getHTMLcharsetname())));
        res.setContentType("text/html; charset=" + 
                           user.getHTMLcharsetname());
        res.setHeader("Expires", "Thu, 01 Dec 1994 16:00:00 GMT");
        res.setHeader("Pragma", "no-cache" );
        out.print("<html>\n");
        out.print("<head><title>");
        out.print(user.getBundle().getString("ntitle"));
        if (user.terminateAtLogout()) {
            out.print(user.getBundle().getString("addToDetachedWindows"));
            out.print("\n");
        }                    
        out.print("</title></head>\n");
        // set background color
        out.print("<BODY TEXT=\"" + user.getBundle().
            getString("ntxcolor")+"\" BGCOLOR=\"" + 
            user.getBundle().getString("nbgcolor") + "\"");
        if (user.terminateAtLogout()) {
            out.print(" onLoad=addToDetachedWindows()");
        }
        out.print(">\n");
        out.print("<p>" + user.getBundle().getString(key) + 
            "</body></html>\n");
        out.close();
    }
     
    /**
     * Sends the top-level page: the bundle's frameset pattern is filled by MessageFormat with {0}
     * info, {1} the makeInfoFrame URL, {2} netlet and {3} the makeDetectFrame URL, so the pattern
     * must use those indexes.
     */
    void makeNetletPage(NetletUser user)
        throws ServletException, IOException
    { 
        StringBuffer outBuffer = new StringBuffer();
        HttpServletResponse res = user.getRes();
	String url = user.getReq().getServletPath();
	url = getDynamicUrl() + url;
        PrintWriter out = new PrintWriter(new BufferedWriter(new 
            OutputStreamWriter(res.getOutputStream(), 
            user.getHTMLcharsetname())));
        res.setContentType("text/html; charset=" + 
                           user.getHTMLcharsetname());
        res.setHeader("Expires", "Thu, 01 Dec 1994 16:00:00 GMT");
        res.setHeader("Pragma", "no-cache" );
        outBuffer.append("<html>\n");
        outBuffer.append("<head><title>").
            append(user.getBundle().getString("ntitle")).append("</title></head>\n");
        Object [] values = { "info", url +
                "?func=makeInfoFrame", "netlet", 
                url + "?func=makeDetectFrame" };
        String frameset = user.getBundle().getString("frameset");
        MessageFormat format = new MessageFormat("");
        format.applyPattern(frameset);
        outBuffer.append(format.format(values).toString());
        outBuffer.append("</html>\n");
        out.print(outBuffer.toString());
        out.close();
    }
    
    /**
     * Builds the page holding the main applet. Archives follow three flags: SSL encryption from
     * the gateway header adds kssl.jar, a JSSE parameter adds netletjsse.jar and clears the SSL
     * flag so at most one of the two is sent, and an agent with both Mac_PowerPC and MSIE gets
     * netlet.mac.jar instead of netlet.jar.
     */
    void makeNetletFrame(NetletUser user)throws ServletException, IOException
    {  
        StringBuffer outBuffer = new StringBuffer();
        HttpServletResponse res = user.getRes();
        HttpServletRequest req = user.getReq(); 
        String encryptionType = user.getEncryptionType();        
        debug.message("Netlet encryption type -> " + encryptionType);
        boolean isNetletSSL = false;
        if ("SSL".equals(encryptionType)) {
            isNetletSSL = true;
        } 

        boolean sendJSSEJar = false;
        // Presence alone counts: JSSE with an empty value still selects the JSSE archive.
        String JSSEQueryString = req.getParameter("JSSE");
        if (JSSEQueryString == null) {
            sendJSSEJar = false;
        } else {
            sendJSSEJar = true;
            //always send JSSE jar when JSSE is requested.
            isNetletSSL = false;
        }
 
        boolean isPDCEnabled = false;
        String PDCHeader = req.getHeader("PS-GW-PDC");
        if (PDCHeader != null) {
            // Boolean.valueOf is true only for true in any letter case; other values leave PDC
            // off.
            isPDCEnabled = Boolean.valueOf(PDCHeader).booleanValue();
	}
        
        PrintWriter out = new PrintWriter(new BufferedWriter(new 
             OutputStreamWriter(res.getOutputStream(), 
             user.getHTMLcharsetname())));
        res.setContentType("text/html; charset=" + 
                           user.getHTMLcharsetname());
        res.setHeader("Expires", "Thu, 01 Dec 1994 16:00:00 GMT");
        res.setHeader("Pragma", "no-cache" );
        outBuffer.append("<html>\n");
        outBuffer.append("<head><title>");
        outBuffer.append(user.getBundle().getString("ntitle"));  
        outBuffer.append("</title></head>\n");
        outBuffer.append("\t<script language=javascript>\n");
        outBuffer.append("\t\tvar needToSleep = true;\n");
        outBuffer.append("\t</script>\n");
        outBuffer.append("</head>\n");
        //begin body
        outBuffer.append("<BODY TEXT=\"").append(
            user.getBundle().getString("ntxcolor"));
        outBuffer.append("\" BGCOLOR=\"").append(
            user.getBundle().getString("nbgcolor")).append("\">\n");
                
        String agent = user.getReq().getHeader("user-agent");
        if ((agent.indexOf("Mac_PowerPC") != -1) && 
            (agent.indexOf("MSIE") != -1)) 
            {           
            if (isNetletSSL) {
                outBuffer.append("<p><applet name=\"netapp\" codebase=\"").
                    append(getStaticUrl()).append("/netlet\" archive=" + 
                    "\"netlet.mac.jar, kssl.jar\"" + 
                    " code=\"SServer.class\" width=1 height=1 MAYSCRIPT>\n");
            } else if (sendJSSEJar) {
                outBuffer.append("<p><applet name=\"netapp\" codebase=\"").
                    append(getStaticUrl()).append("/netlet\" archive=" +
                    "\"netlet.mac.jar, netletjsse.jar\""+ 
                    " code=\"SServer.class\" width=1 height=1 MAYSCRIPT>\n");
            } else {
                outBuffer.append("<p><applet name=\"netapp\" codebase=\"").
                    append(getStaticUrl()).append("/netlet\" archive=" + 
                    "\"netlet.mac.jar\"" +
                    " code=\"SServer.class\" width=1 height=1 MAYSCRIPT>\n");
            }
        } else {
            if (isNetletSSL) {
                outBuffer.append("<p><applet name=\"netapp\" codebase=\"").
                    append(getStaticUrl()).append("/netlet\" " +
                    "archive=\"netlet.jar, kssl.jar\"" + 
                    " code=\"SServer.class\" width=1 height=1 MAYSCRIPT>\n");
            } else if (sendJSSEJar) {
                outBuffer.append("<p><applet name=\"netapp\" codebase=\"").
                    append(getStaticUrl()).append("/netlet\"" +
                    " archive=\"netlet.jar, netletjsse.jar\"" +
                    " code=\"SServer.class\" width=1 height=1 MAYSCRIPT>\n");
            } else {
                outBuffer.append("<p><applet name=\"netapp\" codebase=\"").
                    append(getStaticUrl()).append("/netlet\"" +
                    " archive=\"netlet.jar\"" +
                    " code=\"SServer.class\" width=1 height=1 MAYSCRIPT>\n");
            }
        }

        // The cabbase list mirrors the archive choice above with .cab names.
        if (isNetletSSL) {
            outBuffer.append(
                "<param name=\"cabbase\" value=\"netlet.cab, kssl.cab\">\n");
        } else if (sendJSSEJar) {
            outBuffer.append(
                "<param name=\"cabbase\" value=\"netlet.cab, netletjsse.cab\">\n");
        } else {
            outBuffer.append("<param name=\"cabbase\" value=\"netlet.cab\">\n");
        }
        
        outBuffer.append("<param name=\"cookiename\" value=\"").
            append(SystemProperties.get("com.iplanet.am.cookie.name", 
                                        "iPlanetDirectoryPro")).
            append("\">\n");
        outBuffer.append("<param name=\"configURL\" value=\"").
            append(getDynamicUrl()).append("/NetletConfig\">\n");
        outBuffer.append("<param name=\"resourcesURL\" value=\"").
            append(getDynamicUrl()).append("/NetletConfig?func=loadResources\">\n");
        outBuffer.append("<param name=\"gwURL\" value=\"").
            append(req.getHeader("ps-gw-url")).append("\">\n");
        
        //Client bind IP
        outBuffer.append("<param name=\"clientBindIP\" value=\"").
            append(user.getClientBindIP()).append("\">\n");
        
        // Each (lport, dport, dhost) triple of an allowed rule becomes one numbered set
        // ruleName_n, listenPort_n, serverPort_n, serverHost_n and cipher_n, and numParms gives
        // the total. Example: a telnet rule with two triples plus the loopback rule gives indexes
        // 0 to 2 and numParms 3, in Hashtable order.
        int count = 0;
        // Addloopback command is always present.
        addLoopbackRule(user);
        Enumeration e = user.getRules();
        while (e.hasMoreElements()) {
            Rules r = (Rules)e.nextElement();

            // A rule is sent only when absent from the deny list and present in the access list;
            // this matching is case-sensitive and not host-expanded.
            if ( (user.inPrivilegeList(
                "sunPortalNetletDenyRules", r.name, false, false)) 
                || (!user.inPrivilegeList(
                "sunPortalNetletAccessRules", r.name, false, false))) 
            {
                if (debug.messageEnabled()) {
                    debug.message("Access Denied For Client ID: " 
                        + user.getClientID() + " and Rule: " + r.name);
                }
            } else {
                // lport drives the loop, so dport and dhost need at least as many entries as
                // lport.
                for (int i=0; i<r.lport.size(); i++) {
                    outBuffer.append("<param name=ruleName_").append(
                        count).append(" value=").append(r.name).append(">\n");
                    outBuffer.append("<param name=listenPort_").append(count).
                        append(" value=").append(
                        (String)r.lport.elementAt(i)).append(">\n");
                    outBuffer.append("<param name=serverPort_").append(count).
                        append(" value=").append(
                        (String)r.dport.elementAt(i)).append(">\n");
                    outBuffer.append("<param name=serverHost_").append(count).
                        append(" value=").append(
                        (String)r.dhost.elementAt(i)).append(">\n");
                    outBuffer.append("<param name=cipher_").append(count).
                        append(" value=").append(
                        user.getAlgorithm(r)).append(">\n");
                    count++;
                }
            }
        }
        
        // The applet gets the session's token ID here, the same key the servlet uses for its
        // session tables.
        outBuffer.append("<param name=sessionId value=").
            append(user.getSSOTokenID().toString()).append(">\n");
        outBuffer.append("<param name=encryptionType value=").
            append(encryptionType).append(">\n");
        outBuffer.append("<param name=numParms value=").
            append(count).append(">\n");
        outBuffer.append("<param name=doPortWarning value=").
            append(user.getPortWarn()).append(">\n");
        
        outBuffer.append("<param name=doReauth value=").
            append(user.getReauth()).append(">\n");
        
        outBuffer.append("<param name=showPortWarnCheckbox value=").
            append(user.getPortWarnCheckbox()).append(">\n");
        outBuffer.append("<param name=defaultCipher value=").
            append(user.getDefaultCipher()).append(">\n");

        // Proxy settings default to empty and are the same attribute names storeProxySettings
        // writes.
        outBuffer.append("<param name=proxytype value=").
            append(user.getNetletUserAttributes().getString(
               "sunPortalNetletProxyType",  "")).append(">\n");
        outBuffer.append("<param name=proxyhost value=").
            append(user.getNetletUserAttributes().getString(
               "sunPortalNetletProxyHost",  "")).append(">\n");

        outBuffer.append("<param name=proxyport value=").
            append(user.getNetletUserAttributes().getString(
               "sunPortalNetletProxyPort",  "")).append(">\n");

        outBuffer.append("<param name=proxyoverride value=").
            append(user.getNetletUserAttributes().getString(
               "sunPortalNetletProxyOverride",  "")).append(">\n"); 
        

        if (sendJSSEJar) {          
             outBuffer.append("<param name=isJSSEEnabled value=true>\n");
        }
        
        if (isPDCEnabled) { 
            outBuffer.append("<param name=isPDCEnabled value=true>\n");
        }

        outBuffer.append("</applet>\n");
        
        //end of body
        outBuffer.append("</body>\n");
        outBuffer.append("</html>\n");
        out.print(outBuffer.toString());
        out.close();
    }


    /**
     * The stat parameter names the bundle key shown, defaulting to nc4; for an agent with both
     * Mac_PowerPC and MSIE, nc1 is always used. A stat naming no key throws
     * MissingResourceException, caught in doGetPost.
     */
    void makeInfoFrame(NetletUser user)throws ServletException, IOException
    {
        StringBuffer outBuffer = new StringBuffer();
        HttpServletResponse res = user.getRes();
        HttpServletRequest req = user.getReq();        
        String stat = req.getParameter("stat");
        if ((stat == null) || (stat.equals(""))) {
            stat = "nc4";
        }
        String agent = user.getReq().getHeader("user-agent");
        if ((agent.indexOf("Mac_PowerPC") != -1) && 
            (agent.indexOf("MSIE") != -1)) 
            {           
            stat = "nc1";
        }       
        
        PrintWriter out = new PrintWriter(new BufferedWriter(new 
             OutputStreamWriter(res.getOutputStream(), 
                                user.getHTMLcharsetname())));
        res.setContentType("text/html; charset=" + 
                           user.getHTMLcharsetname());
        res.setHeader("Expires", "Thu, 01 Dec 1994 16:00:00 GMT");
        res.setHeader("Pragma", "no-cache" );
        outBuffer.append("<html>\n");
        outBuffer.append("<head>\n");  
        
        // showClientPorts goes into the head for every user; the close-window script and the
        // onLoad and onUnload hooks depend on terminateAtLogout.
        outBuffer.append(user.getBundle().getString("showClientPorts")).append("\n");
        if (user.terminateAtLogout()) {
            outBuffer.append(user.getBundle().getString("closeNetletWindow"));
            outBuffer.append("\n");
        }
        
        outBuffer.append("</head>\n");
        outBuffer.append("<BODY TEXT=\"").append(user.getBundle().
            getString("ntxcolor")).append("\"");
        if (user.terminateAtLogout()) {
            outBuffer.append(" onLoad=\"").append(user.getBundle().
                getString("addNetletWindow")).append("\"");
            outBuffer.append(" onUnload=\"").append(
                user.getBundle().getString("removeNetletWindow")).append("\"");                
        }
        outBuffer.append(" BGCOLOR=\"").append(
            user.getBundle().getString("nbgcolor")).append("\">\n");
        outBuffer.append("<p>").append(
            user.getBundle().getString(stat));
        outBuffer.append("</body>\n");
        outBuffer.append("</html>\n");
        out.print(outBuffer.toString());
        out.close();
    }
              
     /**
      * Sends a frame with a detection applet that gets only the config URL and the gateway URL
      * taken from the ps-gw-url header.
      */
     void makeDetectNetletFrame(NetletUser user) 
         throws ServletException, IOException
     {
         StringBuffer outBuffer = new StringBuffer();
        HttpServletResponse res = user.getRes();
        HttpServletRequest req = user.getReq();
         PrintWriter out = new PrintWriter(new BufferedWriter(new 
             OutputStreamWriter(res.getOutputStream(), 
             user.getHTMLcharsetname())));
         res.setContentType("text/html; charset=" + 
                            user.getHTMLcharsetname());
         res.setHeader("Expires", "Thu, 01 Dec 1994 16:00:00 GMT");
         res.setHeader("Pragma", "no-cache" );
         outBuffer.append("<html>\n");
         outBuffer.append("<head>\n");         
         outBuffer.append("\n</head>\n");         
         //begin body
         outBuffer.append("<BODY TEXT=\"").append(
             user.getBundle().getString("ntxcolor"));
         outBuffer.append("\" BGCOLOR=\"").append(
             user.getBundle().getString("nbgcolor")).append("\">\n");
         
         outBuffer.append("<applet name=\"netapp\" codebase=\"").
             append(getStaticUrl()).append("/netlet\"" +
             " archive=\"netletdetect.jar\" " +
             "code=\"NetletEnvDetect.class\" width=1 height=1>\n");
         outBuffer.append("<param name=\"configURL\" value=\"").
             append(getDynamicUrl()).append("/NetletConfig\">\n");
         outBuffer.append("<param name=\"gwURL\" value=\"").
            append(req.getHeader("ps-gw-url")).append("\">\n");
         outBuffer.append("</applet>");
         //end of body
         outBuffer.append("</body>\n");
         outBuffer.append("</html>\n");
         out.print(outBuffer.toString());
         out.close();
     }
     
     void outputResources(NetletUser user) 
         throws ServletException, IOException
     {
         HttpServletResponse res = user.getRes();
         PrintWriter out = res.getWriter();
         res.setContentType("text/plain");
         Enumeration e = user.getAppletBundle().getKeys();
         while (e.hasMoreElements()) {
             String key = (String)e.nextElement();             
             String value = user.getAppletBundle().getString(key);
             out.println(key+"="+encodeJavaString(value));
         }
         out.close();
     }

    public static String encodeJavaString(String s) {
	StringBuffer buf = new StringBuffer();
	for (int i=0; i<s.length(); i++) {
	    char c = s.charAt(i);
	    int ic = (int)c;
	    if ((ic >= 0x20) && (ic <= 127)) {
		buf.append(c);
	    } else {
		buf.append("\\u");
		for (int j=4; j>0; j--) {
		    buf.append(Character.forDigit((ic&0xF000)>>12,16));
		    ic = ic << 4;
		}
	    }
	}
	return buf.toString();
    }

    private boolean isIPAddress(String hostName)
    {
	   StringTokenizer st  = new StringTokenizer(hostName, ".");
	   String str;
	   int count = 0;
	   while (st.hasMoreTokens()) {
	        str = st.nextToken();
		int intVal ;
		try {
		    intVal = Integer.parseInt(str);
		    if (intVal > 255)
			return false;
		} catch (NumberFormatException ex) { return false; }  
		count++;
	   }
	   if (count == 4)
	         return true;
	   else
                 return false;
    }

    /**
     * False when the name does not resolve, or when it is a dotted-quad address whose reverse
     * lookup gives back the same text, meaning no name was found.
     */
    public boolean isValidHost(String hostName)
    {
        InetAddress inetaddr;
	try {
	    inetaddr = InetAddress.getByName(hostName);
	} catch (UnknownHostException uhe) {
            return false;
	}

	// The IP address is valid, now check if it can be resolved	

	String resolvedHostName = inetaddr.getHostName();
        if (isIPAddress(hostName) && hostName.equals(resolvedHostName)) {
            // Hostname is an IP address and it could not be resolved
            return false;
        }

	return true;
    }

    /**
     * Forward lookup returning the address text; an unknown name comes back unchanged, so callers
     * still have something to match.
     */
    private String getIPAddress(String hostName)
    {
        InetAddress inetaddr;
	try {
	    inetaddr = InetAddress.getByName(hostName);
	} catch (UnknownHostException uhe) {
            // return IP address as is
            debug.message("getIPAddress : UnknownHostException hostName " + 
                hostName ); 
            return hostName;
	}
	return inetaddr.getHostAddress();
    }

    /**
     * Reverse lookup of a name or address; a dotless result gets serverDomain appended, and an
     * unresolvable input comes back unchanged.
     */
    private String getHostName(String IPAddress)
    {
        InetAddress inetaddr;
	try {
	    inetaddr = InetAddress.getByName(IPAddress);
	} catch (UnknownHostException uhe) {
            // return the IP address as is
            debug.message("getHostName : UnknownHostException IPAddress " + 
                IPAddress );
            return IPAddress;
	}
        String hostName = inetaddr.getHostName();
        if (hostName.indexOf(".") == -1 && serverDomain != null) {
            hostName = hostName + ".";
            hostName = hostName + serverDomain;
        }
	return hostName;
    }

    /**
     * Plain substring search over every start position; an empty target matches at once because
     * substring(0, 0) equals it.
     */
    private boolean containsString(String source, String target)
    {
        // Search for target in source
        if (source == null || target == null)
            return false;

        int targetLen = target.length();
        int sourceLen = source.length();

        for (int i = 0; sourceLen - i >= targetLen; i++) {
            String temp = source.substring(i, i+targetLen);
            if (target.equals(temp)) {
                return true;
            }
        }

        return false;
    }

     /**
      * Opens a dynamic rule: builds the browser URL, checks rule and host privileges, records each
      * TARGET destination on the session token under the actual client port, and sends the page
      * that moves the browser on. Returns false, after logging or writing an error page, on any
      * refusal.
      */
     boolean openDynamic(NetletUser user, String type)
         throws IOException
     {
        debug.message("openDynamic " + type);

        Rules rule = user.getRule(type);
        if ( rule ==  null ) {
            debug.message("Error No rule for " + type);
            return false;            
        }
     
        String url = null;
        String localIP = user.getClientBindIP();

        // A rule without loopback keeps its configured URL; a loopback rule points the browser at
        // the client's own listener.
        if (!rule.loopback) {
            url = rule.url;
        } else {

            // The actual listen port is looked up under the rule name and, failing that, under the
            // synthetic loopback rule, both keyed by the rule's configured client port.
            String loopbackport = getClientPort(
                user.getSSOTokenID().toString(), 
                type, rule.clientLoopbackPort);

            if (loopbackport == null) {
                loopbackport = getClientPort(
                    user.getSSOTokenID().toString(), "loopback", 
                    rule.clientLoopbackPort);
            } 

            String ruleURL = rule.url;
 
            if (ruleURL.toLowerCase().startsWith("http")) {
                int colonIndex = ruleURL.indexOf(":");
                String appletProtocol = ruleURL.substring(0, colonIndex);
                int urlIndex = ruleURL.indexOf("/", colonIndex+3);
                url = new StringBuffer().append(appletProtocol).append("://").
                    append(localIP).append(":").append(loopbackport).
                    append(ruleURL.substring(urlIndex, ruleURL.length())).
                    toString();
            } else {
                url = new StringBuffer().append(serverProtocol).append("://").
                    append(localIP).append(":").append(loopbackport).
                    append(rule.url).toString();
            }
        }
        
        // Replace localhost with the client bind IP address
        int localHostIndex = url.toLowerCase().indexOf("localhost");
        // Only the first localhost, found case-insensitively, is replaced by the bind IP.
        if (localHostIndex != -1) {
            url = new StringBuffer().append(
                url.substring(0, localHostIndex)).append(localIP).
                append(url.substring(
                localHostIndex + "localhost".length())).toString();
        }
        
        debug.message("Open dynamic port url "+  url);
        
        HttpServletRequest req = user.getReq();        
        HttpServletResponse res = user.getRes();

        // getParameter has already turned a + in the query into a space; URLEncoder turns spaces
        // back into +, which the split below relies on, while a literal + sent as %2B is
        // re-encoded as %2B and does not split. Example: machine=h1+h2 gives h1+h2.
        String targetHost  = req.getParameter("machine");
        //encode the targethost so that it is subject to 
        //character to byte mapping
        if (targetHost != null) {
            targetHost = URLEncoder.encode(targetHost);
        }
        
        if ((targetHost == null) || (targetHost.equals("")) ) {
            debug.message("Error: no target host specified for " + type);
            return false;
        }
    
        // Multiple destination hosts can be configured with the delimiter +
        // Check if the user is allowed to access the hosts.
        // The following checks are performed
        //   - user is explicitly denied access to the host
        //   - user is explicitly allowed access to the host
        boolean inDeniedList;
        boolean inAllowedList;


        // Deny the whole rule
        if (user.inPrivilegeList(
            "sunPortalNetletDenyRules", type, false, false)) {
            redirectToPage(user.getRes(), "noprivilege.rule", type,
                user.getLocale(), user.getHTMLcharsetname());
            return false;
        }

        // If the rule is not explicitly allowed, deny the rule
        if (!user.inPrivilegeList(
            "sunPortalNetletAccessRules", type, false, false)) {
            redirectToPage(user.getRes(), "noprivilege.rule", type,
                user.getLocale(), user.getHTMLcharsetname());
            return false;
        }

        String tempTargetHost = new String(targetHost);
        StringTokenizer hostNames = new StringTokenizer(tempTargetHost, "+");
        Vector newTargetHosts = new Vector();

        // create a Vector of hostnames provided in the url
        String hostName;

        while (hostNames.hasMoreTokens()) {
            hostName = hostNames.nextToken();

            // Example: with serverDomain dept.local, h1 becomes h1.dept.local; names already
            // containing a dot are kept.
            if (hostName.indexOf(".") == -1 && serverDomain != null) {
                // Assume that the host is in the same server domain
                hostName = hostName + ".";
                hostName = hostName + serverDomain;
            }
            newTargetHosts.add(hostName); 
        } 
  
        // Empty only when machine held nothing but + signs.
        if (newTargetHosts.size() == 0) {
            redirectToPage(user.getRes(), "invalidhost", null, 
                           user.getLocale(), user.getHTMLcharsetname());
            return false;
        }      

        // check if user is explicitly denied access to a host
        // remove the host if explicitly denied access
        for (int i = 0; i < newTargetHosts.size(); i++) {
            hostName = (String)newTargetHosts.get(i);
            // A host is denied if either its reverse-resolved name or its resolved address matches
            // the deny list; both tests ignore case and qualify short entries when serverDomain is
            // known. i-- offsets the shift caused by removing the current element.
            inDeniedList = user.inPrivilegeList(
                "sunPortalNetletDenyHosts",
                getHostName(hostName), true, true) || 
                user.inPrivilegeList("sunPortalNetletDenyHosts", 
                getIPAddress(hostName),  true, true);
            if (inDeniedList) {
                newTargetHosts.remove(hostName);
                i--;
            }
        }

        // If every host was denied, the page lists the original request with + shown as commas.
        if (newTargetHosts.size() == 0) {
            redirectToPage(user.getRes(), "noprivilege.host", 
                targetHost.replace('+', ','),
                user.getLocale(), user.getHTMLcharsetname());
            return false;
        }      
        
        // check if user is explicitly allowed access to host
        // remove the host if not explicitly allowed access
        for (int i = 0; i < newTargetHosts.size(); i++) {
            hostName = (String)newTargetHosts.get(i);
            // Same test against the access list: a host stays only if its name or its address is
            // listed.
            inAllowedList = user.inPrivilegeList(
                "sunPortalNetletAccessHosts", 
                getHostName(hostName), true, true) || 
                user.inPrivilegeList("sunPortalNetletAccessHosts", 
                getIPAddress(hostName), true, true);
            if (!inAllowedList)  {
                newTargetHosts.remove(hostName);
                i--;
            }
        }

        if (newTargetHosts.size() == 0) {
            redirectToPage(user.getRes(), "noprivilege.host", 
                targetHost.replace('+', ','),
                user.getLocale(), user.getHTMLcharsetname());
            return false;
        }

        String localPort = "";
        String targetPort = "";
    
    
        // Construct the destination hosts string
        // create a StringBuffer and include the validated hosts
        StringBuffer newTargets = new StringBuffer();

        // Rejoins the remaining hosts with +, the form stored on the session below.
        Iterator iter = newTargetHosts.iterator();
        if (iter.hasNext()) {
            newTargets.append((String)iter.next());
        }       
        while (iter.hasNext()) {
            newTargets.append("+");
            newTargets.append((String)iter.next());
        }     
    
        targetHost = newTargets.toString();

        debug.message("Server domain -> " + serverDomain + 
            " Valid and allowed targets -> " + 
            targetHost);


        //At this point, targetHost will contain one or more allowed hosts. 
        for (int i=0; i<rule.ruleCount; i++) {
            targetPort = (String)rule.dport.elementAt(i);

            String clientPortInRule = (String)rule.lport.elementAt(i); 

            localPort = getClientPort(user.getSSOTokenID().toString(), 
                type, clientPortInRule);


            debug.message("Client port in rule -> " + clientPortInRule +
                " Actual client port ->" + localPort);


            if (localPort == null) {
                debug.error("NetletConfig: No clientport corresponding to " +
                    targetPort); 
            } else {
                if (!localPort.equals(clientPortInRule)) {

                    // Construct url. Replace clientPortInRule with localPort
                    // assuming that clientPortInRule corresponds to the
                    // localPort

                    if (containsString(url, clientPortInRule)) {
                        String temp = url;
                        url = temp.substring(0, temp.indexOf(clientPortInRule));
                        url = url + localPort;
                        url = url + 
                          temp.substring(temp.indexOf(clientPortInRule) + 
                          clientPortInRule.length());
                        debug.message("URL -> " + url);
                    }
                }

                if (rule.loopback) {
                    if (i == 0) {
                        url = url + "?";
                    }
                    // The backslash before each quote keeps the URL valid inside the single-quoted
                    // window.location.replace call that openPage writes.
                    url = url + "clientPort[\\\'"+targetPort+ "\\\']="+localPort;
                    if((i+1) < rule.ruleCount) {
                        url = url+"&";
                    }
                }

                String targetHostInRule = (String)rule.dhost.elementAt(i);

                // For a TARGET destination the allowed hosts and port are stored on the SSO token
                // under the actual client port, e.g. property 30001 with value
                // h1.dept.local+h2.dept.local^23; a failure to set it returns false without
                // writing a page.
                if (targetHostInRule.equals("TARGET")) {
                    try {
                        user.getSSOToken().setProperty(localPort, 
                            targetHost + "^" + targetPort);
                    } catch ( SSOException ex ) {
                        debug.error("Error setting session " + ex);
                        return false;
                    }
                }
            }
        }
        openPage(user, res, url);
        return true;
     }

     /**
      * An agent with both Mac_PowerPC and MSIE gets an HTTP redirect; other agents get a page that
      * replaces the current location by script, so this response does not stay in history, or
      * closes the window when the URL is empty.
      */
     void openPage(NetletUser user, HttpServletResponse res, String url) throws IOException 
     {
        
        String agent = user.getReq().getHeader("user-agent");
        
        if ((agent.indexOf("Mac_PowerPC") != -1) && (agent.indexOf("MSIE") != -1)) {
            res.sendRedirect(url);
        } else {
            StringBuffer outBuffer = new StringBuffer();         
            PrintWriter out = new PrintWriter(new BufferedWriter(new 
                OutputStreamWriter(res.getOutputStream(), 
                user.getHTMLcharsetname())));
           res.setContentType("text/html; charset=" + 
                              user.getHTMLcharsetname());
           outBuffer.append("<html>\n");
           if (user.terminateAtLogout()) {
               outBuffer.append(
                   user.getBundle().getString(
                   "addToDetachedWindows"));                                             
               outBuffer.append("\n");
           }
           if ( (url != null) && (!url.equals("")) ) {
               outBuffer.append("<body onload=\"");              
               if (user.terminateAtLogout()) {
                   outBuffer.append("addToDetachedWindows(); ");  
               }
               outBuffer.append("window.location.replace(\'").
                   append(url).append("\')\">\n");                     
           } else {
               outBuffer.append("<body onload=window.close()>\n");
           }
           outBuffer.append("</body></html>\n\n");
           out.print(outBuffer.toString());
           out.close();
       }
     }      

        void printRules(NetletUser u) {
            Enumeration e = u.getRules();
            
            while (e.hasMoreElements()) 
            {
                Rules r = (Rules)e.nextElement();
                
                for (int i=0; i<r.lport.size(); i++) {
                }
            }
        }
        
        
        /**
         * GET and POST are handled alike, so commands may arrive either way.
         */
        public void doGet(HttpServletRequest req, HttpServletResponse res) 
            throws  ServletException, IOException {
            doGetPost(req, res);
        }
        
        public void doPost(HttpServletRequest req, HttpServletResponse res) 
            throws  ServletException, IOException {
            doGetPost(req, res);
        }
        
        /**
         * All status methods synchronize on the servlet, the one instance shared by every request;
         * a session with no entry reads as NOT_LOADED.
         */
        private synchronized int getStatus(String sid) {
            Integer status = (Integer)sessionHash.get(sid);
            if (status == null) {
                return STATUS_NOT_LOADED;
            }
            return status.intValue();
        }
  
        /**
         * Drops both the status and the reported ports, so the session starts again from
         * NOT_LOADED.
         */
        private synchronized void removeSession(SSOTokenID sid) {
            sessionHash.remove(sid.toString());
            removeClientPort(sid.toString());
        }
        
        /**
         * Hashtable.put returns the previous value, so a listener is added only when the session
         * had no entry yet; after removeSession the next status registers it again. If the token
         * cannot be created the stack trace is printed and the status is kept anyway.
         */
        private synchronized void setStatus(String sid, int state) {
            Integer status = (Integer)sessionHash.put(sid, new Integer(state));
            if (status != null) {
                return;
            }
            try {
                SSOToken token = SSOTokenManager.getInstance()
                    .createSSOToken(sid.toString());
                token.addSSOTokenListener(this);
            } catch (SSOException e) {
                e.printStackTrace();
            }
        }
        
        /**
         * SSOTokenListener interface -  Notification method
         * Removes the state kept for the session on any token change
         */
        public void ssoTokenChanged(SSOTokenEvent se) {            
            // Every event kind clears the session state, whatever changed on the token.
            try {
            	se.getType();
                removeSession(se.getToken().getTokenID());
            } catch (SSOException ssoe) {
                // can't get session id
            }
        }
        
        /* 
         * Evaluates the PAC file in a separate JVM through EvalPAC
         * and writes back the resulting proxy
         */
        void parsePacFile(NetletUser user) 
            throws ServletException, IOException
        {
            // Runs the PAC evaluation in a child Java process and answers with the first line it
            // prints, or FAILED when anything throws. The PAC body comes from the parameters or,
            // for multipart requests, from extractParameter.
            HttpServletResponse res = user.getRes();
            PrintWriter out = res.getWriter();
            res.setContentType("text/plain");
            HttpServletRequest req = user.getReq();
            
            String result = "FAILED";
            try {
                req.getParameter("PacFileUrl"); 
                String serverURL = req.getParameter("ServerURL");
                String pacFileBody = req.getParameter("PacFileBody");                
                String clientIPAddr = req.getParameter("ClientIPAddr");
                
               
                // A cookie with this fixed name whose value holds a colon overrides ClientIPAddr
                // with the text before the first colon.
                Cookie[] cookieArr = req.getCookies();
                for (int i=0; i < cookieArr.length; i++) {
                    Cookie cookie = cookieArr[i];
                    if (cookie.getName().equals("iPlanetUserId")) {
                       String value = cookie.getValue();
                       try {
                          clientIPAddr = value.substring(0, value.indexOf(":"));                           
                        } catch (Exception ex) {}
                    }  
                }

		
                Enumeration e = req.getHeaderNames();
               while (e.hasMoreElements()) 
                {
                    String name = (String)e.nextElement();
                }

		

                String contentType = req.getContentType();
                if (contentType != null && contentType.indexOf( "multipart/form-data" ) != -1) {
                    pacFileBody = extractParameter(req, "PacFileBody");
                }
                
                Vector arguments = new Vector();
                arguments.add(serverURL);
                                
                String host = "localhost";
                int indDoubleSlash = serverURL.indexOf("//");
                if (indDoubleSlash > -1) {
                    int ind1 = serverURL.indexOf("/", indDoubleSlash+2);
                    if (ind1 == -1) ind1 = serverURL.length();
                    int ind2 = serverURL.indexOf(":", indDoubleSlash+2);
                    if (ind2 > -1 && ind2 < ind1) {
                        host = serverURL.substring(indDoubleSlash+2, ind2);
                    } else {
                        host = serverURL.substring(indDoubleSlash+2, ind1);
                    }
                }
                arguments.add(host);
                
                
                try {               
                    Runtime rt = Runtime.getRuntime();
                    String javaHome = System.getProperty("java.home", "/usr/java1.2/jre");                    
                    // The child uses the java binary under this JVM's java.home, and the PAC body
                    // is URL-encoded so it travels as a single argument.
                    String[] command = new String[] {
                        javaHome + "/bin/java",
                        "com.sun.portal.netlet.servlet.EvalPAC",
                        URLEncoder.encode(pacFileBody),
                        String.valueOf(arguments.elementAt(0)),
                        String.valueOf(arguments.elementAt(1)),
                        String.valueOf(clientIPAddr) };


         
                    Object obj = getServletContext().getAttribute(
                            "com.ibm.websphere.servlet.application.classpath");
                    String ibmAppClassPath = (obj == null) ? 
                        null : obj.toString();
                    String classPath = System.getProperty(
                            "java.class.path",".");
                    // The env array replaces the child's whole environment, leaving only
                    // CLASSPATH: the container's application class path attribute when set and
                    // non-blank, else this JVM's java.class.path.
                    String[] env = new String[1];
                    if (ibmAppClassPath == null || 
                        ibmAppClassPath.trim().length() == 0) {
                        env[0] =  new String("CLASSPATH" + 
                            "=" + classPath);
                    } else {
                        env[0] =  new String("CLASSPATH" + 
                            "=" + ibmAppClassPath); 
                    } 
                    Process proc = rt.exec(command, env); 
                    DataInputStream in = 
                        new DataInputStream(proc.getInputStream());
                    // Only the first output line is read; if the child prints nothing, readLine
                    // returns null and the response reads null.
                    result = in.readLine();
                    in.close();
                    proc.destroy();

                    debug.message("Proxy from PAC file -> " + 
                         result);
                } catch (Exception ex) {
                    debug.error("Exception in processing PAC file: ", ex);                    
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            out.println(result);
            out.close();
        }

    private String getSessionKey(byte [] rdata, SSOTokenID sid)
    {
        String sessionId = sid.toString();
        byte [] sidBytes = new byte [sessionId.length()];
        sidBytes = sessionId.getBytes();
        byte [] encodedKey = 
            new byte [sidBytes.length + rdata.length];
        encodedKey[0] = rdata[1];
        encodedKey[1] = rdata[3];
        encodedKey[2] = sidBytes[3];
        encodedKey[3] = rdata[2];
        encodedKey[4] = sidBytes[1];
        encodedKey[5] = rdata[0];
        encodedKey[6] = sidBytes[2];
        encodedKey[7] = rdata[4];
        encodedKey[8] = rdata[14];
        encodedKey[9] = rdata[5];
        encodedKey[10] = rdata[6];
        encodedKey[11] = sidBytes[4];
        encodedKey[12] = rdata[8];
        encodedKey[13] = rdata[9];
        encodedKey[14] = rdata[10];
        encodedKey[15] = sidBytes[5];
        encodedKey[16] = rdata[12];
        encodedKey[17] = rdata[13];
        encodedKey[18] = sidBytes[6];
        encodedKey[19] = sidBytes[7];
        encodedKey[20] = rdata[11];
        encodedKey[21] = sidBytes[8];
        encodedKey[22] = sidBytes[9];
        encodedKey[23] = sidBytes[10];
        encodedKey[24] = rdata[15];
        encodedKey[25] = rdata[7];
        encodedKey[26] = rdata[18];
        encodedKey[27] = rdata[23];
        encodedKey[28] = rdata[21];
        encodedKey[29] = sidBytes[4];
        encodedKey[30] = rdata[26];
        encodedKey[31] = rdata[25];
        encodedKey[32] = rdata[22];
        encodedKey[33] = sidBytes[5];
        encodedKey[34] = rdata[20];
        encodedKey[35] = rdata[24];
        encodedKey[36] = sidBytes[6];
        encodedKey[37] = sidBytes[7];
        encodedKey[38] = rdata[16];
        encodedKey[39] = sidBytes[8];
        encodedKey[40] = rdata[19];
        encodedKey[41] = sidBytes[10];
        encodedKey[42] = rdata[17];
        encodedKey[43] = sidBytes[7];
        encodedKey[44] = rdata[28];
        encodedKey[45] = sidBytes[1];
        encodedKey[46] = sidBytes[0];
        encodedKey[47] = sidBytes[4];
        encodedKey[48] = rdata[31];
        encodedKey[49] = sidBytes[11];
        encodedKey[50] = rdata[27];
        encodedKey[51] = sidBytes[5];
        encodedKey[52] = sidBytes[8];
        encodedKey[53] = sidBytes[32];
        encodedKey[54] = sidBytes[6];
        encodedKey[55] = sidBytes[7];
        encodedKey[56] = sidBytes[24];
        encodedKey[57] = sidBytes[8];
        encodedKey[58] = rdata[30];
        encodedKey[59] = sidBytes[10];
        encodedKey[60] = sidBytes[12];
        encodedKey[61] = rdata[29];

        int j = 0;
        for (int i = 61; i < encodedKey.length; i++) {
            if (j < sidBytes.length -1) {
                encodedKey[i] = sidBytes[j++];
            } else {
                j = 0;
                encodedKey[i] = sidBytes[0];
            }
        }
        byte [] b64 = Base64.encode(encodedKey);
        return new String(b64);
    }

    /**
     * Returns the url for the static content.
     *
     * @return the static content url.
     */
    public String getStaticUrl() {
       // A missing staticContext parameter makes trim throw NullPointerException, which selects
       // /ips-static; a present value is trimmed.
       try {
            return getServletConfig().getServletContext().
                getInitParameter("staticContext").trim();
        } catch (java.lang.NullPointerException npe) {
            debug.error("Cannot find init parameter - staticContext");
            return new String("/ips-static");
        }
    }
    
    /**
     * Returns the url for the dynamic content.
     *
     * @return the dynamic content url.
     */
    public String getDynamicUrl() {
        // Same fallback scheme, with /ips when dynamicContext is not set.
        try {
            return getServletConfig().getServletContext().
                getInitParameter("dynamicContext").trim();
        } catch (java.lang.NullPointerException npe) {
            debug.error("Cannot find init parameter - dynamicContext");
            return new String("/ips");
        }
    }
    /**
     * Writes a message page rather than an HTTP redirect: the bundle text for stat, plus val when
     * it is not blank. A blank charset is left out of the content type and the body is written as
     * ISO-8859-1; a blank locale falls back to the com.iplanet.am.locale property, defaulting to
     * en_US. Callers without a NetletUser pass nulls for both.
     */
    public void redirectToPage(HttpServletResponse res, String stat, String val, String loc, String charset) {
        StringBuffer outBuffer = new StringBuffer();
        try {        
            if ((charset != null) && (charset.trim().length() != 0))
                {
                res.setContentType("text/html; charset=" + charset);
            } else {
                res.setContentType("text/html");
            }        
            String writerCharset = ((charset != null) && (charset.trim().length() != 0)) ?
                charset : "ISO-8859-1";
            PrintWriter out = new PrintWriter(new BufferedWriter(new 
                    OutputStreamWriter(res.getOutputStream(), writerCharset)));
            
            ResourceBundle bundle = null;
            if ((loc == null) || (loc.trim().length() == 0)) {            
                loc = SystemProperties.get("com.iplanet.am.locale", "en_US");
                bundle = ResourceBundle.getBundle("srapNetletServlet", 
                                              Locale.getLocale(loc));
            } else {
                bundle = ResourceBundle.getBundle("srapNetletServlet", 
                                              Locale.getLocale(loc));
            }
            
            outBuffer.append("<html>\n");
            outBuffer.append("<BODY TEXT=\"").append(
                bundle.getString("ntxcolor"));
            outBuffer.append("\" BGCOLOR=\"").append(
                bundle.getString("nbgcolor")).append("\">\n");
            outBuffer.append("<p>").append(bundle.getString(stat));
            if ((val != null) && (val.trim().length() != 0)) {
                outBuffer.append(val);
            }
            outBuffer.append("</body>\n");
            outBuffer.append("</html>\n");
            out.print(outBuffer.toString());
            out.close();
        } catch (IOException ioe) {
            debug.error(
                "Error redirecting to session invalid page." + ioe); 
        }
    }
       
    /**
     * Copies the four proxy parameters into the user's attributes, logging any failure, and
     * answers with an empty line either way; makeNetletFrame later reads the same attribute names.
     */
    public void storeProxySettings(NetletUser nu) 
    {
        HttpServletRequest req = nu.getReq();
        UserAttributes attrs =  nu.getNetletUserAttributes();

        try { 
            attrs.setString("sunPortalNetletProxyType", 
                            req.getParameter("proxytype"));
            attrs.setString("sunPortalNetletProxyHost", 
                            req.getParameter("proxyhost"));
            attrs.setString("sunPortalNetletProxyPort", 
                            req.getParameter("proxyport"));
            attrs.setString("sunPortalNetletProxyOverride", 
                            req.getParameter("proxyoverride"));
        } catch (Exception e) {
            debug.error("Exception in setting attribute: " + e);
        }
        nu.setNetletUserAttributes(attrs);
        
        HttpServletResponse res = nu.getRes();
        try {
            PrintWriter out = res.getWriter();
            out.println("");
            out.close();
        } catch (IOException ioe) {
            debug.error("Exception in sending respose : " + ioe);
        }
    }

    /**
     * Takes the password from the parameters or, for multipart bodies, from the raw body, and
     * writes SUCCESS or FAILED as one line.
     */
    public void doReauth(NetletUser nu) {
        HttpServletRequest req = nu.getReq();
        String password = req.getParameter("password");
        String contentType = req.getContentType();
        if (contentType != null && contentType.indexOf( "multipart/form-data" ) != -1) {
            password = extractParameter(req, "password");
        }
        String result = verifyPassword(nu, password);
        writeResult(nu, result);
    }

    /**
     * Blank input fails at once; otherwise the password must equal the sunPortalNetletPassword
     * attribute exactly, and a missing attribute fails because equals(null) is false.
     */
    public String verifyPassword(NetletUser nu, String password) {
        
        if ((password == null) || (password.trim().length() == 0)) {
            return "FAILED";
        }
        
        UserAttributes attrs =  nu.getNetletUserAttributes();
        String actualPassword = attrs.getString("sunPortalNetletPassword",
            null);

        return ( (password.equals(actualPassword)) ? "SUCCESS" : 
            "FAILED" ) ;
    }

    /**
     * The result is written as a single line and the writer is closed, ending the response.
     */
    public void writeResult(NetletUser nu, String result) {        
        HttpServletResponse res = nu.getRes();
        try {
            PrintWriter out = res.getWriter();
            out.println(result);
            out.close();
        } catch (IOException ioe) {
            debug.error("Exception in sending respose : " + ioe);
        }
    }


    /**
     * Reads the whole body, sized by Content-Length, splits it on & into name=value pairs and
     * URL-decodes the requested value. The body is decoded as ISO-8859-1 so each byte maps to one
     * character before URL decoding. Reading consumes the input stream, so only one call per
     * request can see the data.
     */
    public String extractParameter(HttpServletRequest req, String paramName) {
        HashMap reqList = new HashMap();
        try {
             DataInputStream in = 
                 new DataInputStream(req.getInputStream());
             int formDataLength = req.getContentLength();  
             byte[] dataBytes = new byte[formDataLength];
             in.readFully(dataBytes);
             // decode the form body as ISO-8859-1
             String file = new String(dataBytes, "ISO-8859-1"); 
             dataBytes = null; // release memory
             StringTokenizer strTok = new StringTokenizer(file, "&");
             while (strTok.hasMoreTokens()) {
                 String token = strTok.nextToken();                 
                 int ind = token.indexOf("=");
                 if (ind > -1) { 
                     String key = token.substring(0, ind);
                     String value = token.substring(ind+1);
                     reqList.put(key,value);
                 }
             }          
        } catch (IOException ioe) {
            return null;
        }
        return URLDecoder.decode(reqList.get(paramName).toString());
    }
    
    
}
