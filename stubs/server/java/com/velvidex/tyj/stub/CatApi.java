package com.velvidex.tyj.stub;

import java.util.Map;

import static com.velvidex.tyj.stub.Api.*;

/**
 * Stand-in server: the CAT log broker the app reports to. A crash report (the JSON the crash
 * handler wrote) is kept as "crashLogs" with its reason and crash time; a batch of code-log entries
 * as "appLogs". A body that is not what the broker takes is refused.
 */
final class CatApi {
    private CatApi() {
    }

    static void register(StubServer s) {
        s.on("/broker-service/crashlog", r -> {
            Object reason = r.p.get("reason");
            if (blank(reason) || !r.has("crashContent")) throw fail("不是崩溃日志");
            return r.db.put("crashLogs", m("appId", r.s("appId"), "reason", reason, "crashTime", r.s("crashTime"),
                    "platform", r.s("platform"), "crashContent", r.s("crashContent")));
        });
        s.on("/broker-service/applog", r -> {
            if (r.p.isEmpty()) throw fail("没有日志");
            Map<String, Object> batch = m();
            batch.putAll(r.p);
            return r.db.put("appLogs", batch);
        });
    }
}
