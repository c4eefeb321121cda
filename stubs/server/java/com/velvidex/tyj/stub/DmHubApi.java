package com.velvidex.tyj.stub;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static com.velvidex.tyj.stub.Api.*;

/**
 * Stand-in server: the DM Hub marketing service the app's DMHub SDK reports to (its "DMHubServer").
 * An app registered in the seed ("dmhubApps": id, secret, tenant) gets an access token; with it the
 * SDK reads its tenant, registers the device's customer identities (push ids, IMEI: one customer
 * per set of identities that share one) and sends its events, which are kept as "dmhubEvents".
 * Errors answer as DM Hub does: error_code 40004 (refused app) or 40102 (unknown token).
 */
final class DmHubApi {
    private DmHubApi() {
    }

    static void register(StubServer s) {
        s.on("/security/accesstoken", r -> {
            Map<String, Object> app = r.db.get("dmhubApps", r.s("appid"));
            if (app == null || !eq(app.get("secret"), r.s("secret"))) return refuse(40004, "invalid appid or secret");
            Map<String, Object> token = r.db.put("dmhubTokens", m("appId", app.get("id")));
            return m("access_token", token.get("id"), "expires_in", 7200);
        });
        s.on("/v1/users/current", r -> {
            Map<String, Object> app = app(r);
            return app == null ? refuse(40102, "invalid access_token") : m("tid", app.get("tenant"));
        });
        s.on("/v1/customerandidentities", r -> {
            Map<String, Object> app = app(r);
            if (app == null) return refuse(40102, "invalid access_token");
            List<Object> ids = r.list("customerIdentities");
            if (ids.isEmpty()) return refuse(40004, "no identities");
            Map<String, Object> customer = null;
            for (Object id : ids) {
                Map<String, Object> known = r.db.one("dmhubIdentities", x -> sameIdentity(x, asMap(id)));
                if (known != null) customer = r.db.get("dmhubCustomers", known.get("customerId"));
                if (customer != null) break;
            }
            if (customer == null) customer = r.db.put("dmhubCustomers", m("appId", app.get("id"), "source", asMap(r.p.getOrDefault("customer", m())).get("source")));
            for (Object id : ids) {
                Map<String, Object> identity = asMap(id);
                if (r.db.one("dmhubIdentities", x -> sameIdentity(x, identity)) == null)
                    r.db.put("dmhubIdentities", m("customerId", customer.get("id"), "identityType", identity.get("identityType"),
                            "identityValue", identity.get("identityValue"), "touchPointType", identity.get("touchPointType"),
                            "touchPointId", identity.get("touchPointId")));
            }
            return m("id", customer.get("id"));
        });
        s.on("/v1/collector/pushevent", r -> {
            Map<String, Object> app = app(r);
            if (app == null) return refuse(40102, "invalid access_token");
            if (!r.has("event")) return refuse(40004, "no event");
            Map<String, Object> event = m("appId", app.get("id"));
            for (String k : new ArrayList<>(r.p.keySet())) if (!k.equals("access_token")) event.putIfAbsent(k, r.p.get(k));
            r.db.put("dmhubEvents", event);
            return m();
        });
    }

    private static Map<String, Object> app(Req r) {
        Map<String, Object> token = r.db.get("dmhubTokens", r.s("access_token"));
        return token == null ? null : r.db.get("dmhubApps", token.get("appId"));
    }

    private static boolean sameIdentity(Map<String, Object> a, Map<String, Object> b) {
        return eq(a.get("identityType"), b.get("identityType")) && eq(a.get("identityValue"), b.get("identityValue"));
    }

    private static Map<String, Object> refuse(int code, String msg) {
        return m("error_code", code, "error_description", msg);
    }
}
