package com.sun.portal.netlet.servlet;

import java.util.Vector;

/**
 * A Netlet rule as NetletConfig parses it from the
 * sunPortalNetletRules attribute: its name, the URL opened for it, its
 * ciphers, its loopback settings and its client port / server host /
 * server port triples.
 */
public class Rules {

    /** Rule name. */
    public String name = null;

    /** URL opened when the rule is started; empty when none. */
    public String url = "";

    /** Ciphers the rule may use (String). */
    public Vector algorithms = new Vector();

    /** Whether the user may choose among the rule's ciphers. */
    public boolean isAlgoUserConfigurable = false;

    /** Whether the rule's URL is reached through a loopback port. */
    public boolean loopback = false;

    /** Client loopback port. */
    public String clientLoopbackPort = null;

    /** Loopback server host. */
    public String loopbackServer = null;

    /** Loopback server port. */
    public String serverLoopbackPort = null;

    /** Client ports (String), one per triple. */
    public Vector lport = new Vector();

    /** Server hosts (String), one per triple; TARGET for the chosen host. */
    public Vector dhost = new Vector();

    /** Server ports (String), one per triple. */
    public Vector dport = new Vector();

    /** Number of triples. */
    public int ruleCount = 0;

    /** Whether the rule was marked EXTEND. */
    public boolean isExtend = false;
}
