/*
 * The helper functions a PAC file may call, evaluated by EvalPAC before
 * the PAC body. pacClientIP is set by EvalPAC to the client's address.
 */
var PAC_MONTHS = ['JAN', 'FEB', 'MAR', 'APR', 'MAY', 'JUN',
                  'JUL', 'AUG', 'SEP', 'OCT', 'NOV', 'DEC'];
var PAC_DAYS = ['SUN', 'MON', 'TUE', 'WED', 'THU', 'FRI', 'SAT'];

function isPlainHostName(host) {
    return host.indexOf('.') < 0;
}

function dnsDomainIs(host, domain) {
    return host.length >= domain.length &&
        host.substring(host.length - domain.length) == domain;
}

function localHostOrDomainIs(host, hostdom) {
    return host == hostdom ||
        (host.indexOf('.') < 0 && hostdom.indexOf(host + '.') == 0);
}

function dnsResolve(host) {
    try {
        return String(java.net.InetAddress.getByName(host).getHostAddress());
    } catch (e) {
        return null;
    }
}

function isResolvable(host) {
    return dnsResolve(host) != null;
}

function myIpAddress() {
    return pacClientIP;
}

function dnsDomainLevels(host) {
    return host.split('.').length - 1;
}

function pacAddr(ip) {
    var p = ip.split('.');
    return ((p[0] << 24) | (p[1] << 16) | (p[2] << 8) | (p[3] << 0)) >>> 0;
}

function isInNet(host, pattern, mask) {
    var ip = /^\d+\.\d+\.\d+\.\d+$/.test(host) ? host : dnsResolve(host);
    if (ip == null) {
        return false;
    }
    var m = pacAddr(mask);
    return ((pacAddr(ip) & m) >>> 0) == ((pacAddr(pattern) & m) >>> 0);
}

function shExpMatch(str, shexp) {
    var re = shexp.replace(/[.+^${}()|[\]\\]/g, '\\$&')
        .replace(/\*/g, '.*').replace(/\?/g, '.');
    return new RegExp('^' + re + '$').test(str);
}

/* Arguments without a trailing "GMT", whether it was there, and now. */
function pacArgs(args) {
    var a = Array.prototype.slice.call(args);
    var gmt = a.length > 0 && a[a.length - 1] == 'GMT';
    if (gmt) {
        a.pop();
    }
    return {a: a, gmt: gmt, now: new Date()};
}

function pacInRange(cur, from, to) {
    return from <= to ? (cur >= from && cur <= to) : (cur >= from || cur <= to);
}

function weekdayRange() {
    var p = pacArgs(arguments);
    var day = p.gmt ? p.now.getUTCDay() : p.now.getDay();
    var from = PAC_DAYS.indexOf(p.a[0]);
    var to = p.a.length > 1 ? PAC_DAYS.indexOf(p.a[1]) : from;
    return pacInRange(day, from, to);
}

function timeRange() {
    var p = pacArgs(arguments), a = p.a, n = p.now;
    var cur = (p.gmt ? n.getUTCHours() : n.getHours()) * 3600 +
        (p.gmt ? n.getUTCMinutes() : n.getMinutes()) * 60 +
        (p.gmt ? n.getUTCSeconds() : n.getSeconds());
    if (a.length == 1) {
        return Math.floor(cur / 3600) == a[0];
    }
    var half = a.length / 2;
    function sec(i) {
        return a[i] * 3600 + (half > 1 ? a[i + 1] * 60 : 0) +
            (half > 2 ? a[i + 2] * 1 : 0);
    }
    return pacInRange(cur, sec(0), sec(half));
}

function dateRange() {
    var p = pacArgs(arguments), a = p.a, n = p.now;
    var cur = {day: p.gmt ? n.getUTCDate() : n.getDate(),
               month: p.gmt ? n.getUTCMonth() : n.getMonth(),
               year: p.gmt ? n.getUTCFullYear() : n.getFullYear()};
    function parts(list) {
        var r = {};
        for (var i = 0; i < list.length; i++) {
            var v = list[i];
            if (PAC_MONTHS.indexOf(String(v)) >= 0) {
                r.month = PAC_MONTHS.indexOf(String(v));
            } else if (v > 31) {
                r.year = v * 1;
            } else {
                r.day = v * 1;
            }
        }
        return r;
    }
    function key(d, like) {
        return ('year' in like ? d.year : 0) * 10000 +
            ('month' in like ? d.month : 0) * 100 + ('day' in like ? d.day : 0);
    }
    var half = Math.max(1, Math.floor(a.length / 2));
    var from = parts(a.slice(0, half));
    var to = a.length > 1 ? parts(a.slice(half)) : from;
    return pacInRange(key(cur, from), key(from, from), key(to, from));
}
