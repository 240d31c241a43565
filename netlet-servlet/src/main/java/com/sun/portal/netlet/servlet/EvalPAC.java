package com.sun.portal.netlet.servlet;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URLDecoder;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.Undefined;

/**
 * Evaluates a PAC file in its own JVM (NetletConfig starts it for
 * func=parsePacFile). Arguments: the URL-encoded PAC body, the URL, its
 * host and the client's IP address (what myIpAddress() answers). Prints
 * on one line what FindProxyForURL(url, host) returns, or FAILED when the
 * body cannot be evaluated or returns nothing.
 */
public class EvalPAC {

    /** The PAC helper functions, a resource beside this class. */
    private static final String PAC_UTILS = "pacUtils.js";

    /**
     * Prints exactly one line on stdout, which is all NetletConfig.parsePacFile reads. Any
     * failure, including too few arguments, is reported on stderr and leaves FAILED as the output.
     */
    public static void main(String[] args) {
        String result = "FAILED";
        try {
            // Decodes with the platform charset, the counterpart of URLEncoder.encode in
            // NetletConfig.
            result = evaluate(URLDecoder.decode(args[0]), args[1], args[2],
                args[3]);
        } catch (Throwable t) {
            System.err.println("EvalPAC: " + t);
        }
        System.out.println(result);
    }

    /**
     * Returns what the PAC body's FindProxyForURL answers for the URL,
     * or FAILED.
     */
    static String evaluate(String pacBody, String url, String host,
        String clientIP) throws Exception {
        Context cx = Context.enter();
        try {
            // Optimization level -1 runs the script in Rhino's interpreter.
            cx.setOptimizationLevel(-1);
            Scriptable scope = cx.initStandardObjects();
            // The servlet passes String.valueOf of a missing address, hence the check for the text
            // "null".
            if (clientIP == null || clientIP.equals("null")
                || clientIP.length() == 0) {
                clientIP = "127.0.0.1";
            }
            ScriptableObject.putProperty(scope, "pacClientIP", clientIP);
            // The helpers are evaluated first so the PAC body can call them; its own definitions
            // replace any helper of the same name.
            cx.evaluateString(scope, readUtils(), PAC_UTILS, 1, null);
            cx.evaluateString(scope, pacBody, "PAC", 1, null);
            Object find = scope.get("FindProxyForURL", scope);
            if (!(find instanceof Function)) {
                return "FAILED";
            }
            Object proxy = ((Function)find).call(cx, scope, scope,
                new Object[] { url, host });
            // A null or undefined answer counts as failure. Any other value goes through
            // JavaScript string conversion.
            if (proxy == null || proxy instanceof Undefined) {
                return "FAILED";
            }
            return Context.toString(proxy);
        } finally {
            Context.exit();
        }
    }

    private static String readUtils() throws Exception {
        // If the resource is absent, the null stream throws on read and main prints FAILED.
        InputStream in = EvalPAC.class.getResourceAsStream(PAC_UTILS);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }
}
