package com.velvidex.tyj.stub;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static com.velvidex.tyj.stub.Api.*;

/**
 * Stand-in server: health plans and the health test. Plans are seeded projects a user starts for a
 * number of days; each day's item totals come from the app's updates and the saved steps. The test
 * uses the seeded questionnaire: answers are stored per progress, the score is the sum of the chosen
 * options' scores, the level comes from the seeded rules and the tags from the options chosen.
 * Progress isCompleted: 0 answering, 1 finished, 2 none or abandoned.
 */
final class HealthApi {
    static final int TEST_POINTS = 20;

    private HealthApi() {
    }

    static void register(StubServer s) {
        // ---- health plans
        s.on("/hpHealthPlan/getHealthProjectList.json", r -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> p : r.db.all("healthProjects")) out.add(pick(p, "id", "projectName", "projectCycle", "projectIntensity", "projectSummary", "dimension"));
            return m("healthProjectList", out);
        });
        s.on("/hpHealthPlan/getHealthProjectById.json", r -> {
            Map<String, Object> p = project(r, r.s("projectId"));
            return m("entity", pick(p, "id", "projectName", "projectCycle", "projectIntensity", "projectSummary", "dimension"), "healthItemRelList", items(p));
        });
        s.on("/hpHealthPlan/startHealthProject.json", r -> {
            String uid = r.uid();
            Map<String, Object> p = project(r, r.s("projectId"));
            if (activePlan(r.db, uid) != null) throw fail("你已有进行中的计划");
            String start = r.s("startDate").matches("\\d{4}-\\d{2}-\\d{2}.*") ? dayOf(r.s("startDate")) : today();
            if (start.compareTo(today()) < 0) throw fail("开始日期不能早于今天");
            int cycle = Math.max(1, num(p.get("projectCycle")));
            Map<String, Object> up = r.db.put("userProjects", m("userId", uid, "projectId", p.get("id"), "projectName", p.get("projectName"),
                    "projectStatus", 1, "dimension", num(p.get("dimension")), "startDate", start, "endDate", plusDays(start, cycle - 1),
                    "projectCycle", cycle, "projectIntensity", p.get("projectIntensity")));
            return m("userHealthProject", planDto(r.db, up));
        });
        s.on("/hpHealthPlan/getUserHealthProjectByDay.json", r -> {
            Map<String, Object> up = userProject(r);
            String date = r.s("logDate").matches("\\d{4}-\\d{2}-\\d{2}.*") ? dayOf(r.s("logDate")) : today();
            Object upd = Json.tryParse(r.s("updateJson"));
            if (upd instanceof Map && date.equals(today()) && num(up.get("projectStatus")) == 1) {
                Map<?, ?> u = (Map<?, ?>) upd;
                if (u.get("stepNum") != null) setLog(r.db, up, date, 0, Math.max(num(u.get("stepNum")), log(r.db, up, date, 0)));
                if (u.get("water") != null) setLog(r.db, up, date, 5, num(u.get("water")));  // the day's total, as the cup window sends it
            }
            List<Map<String, Object>> dayItems = dayItems(r.db, up, date);
            boolean allDone = !dayItems.isEmpty();
            for (Map<String, Object> it : dayItems) allDone &= num(it.get("completionStatus")) == 1;
            Map<String, Object> plan = planDto(r.db, up);
            int showToday = 0, showEnd = 0;
            if (allDone && date.equals(today()) && !eq(up.get("shownDay"), today())) { up.put("shownDay", today()); showToday = 1; }
            if (today().compareTo(str(up.get("endDate"))) > 0 && num(up.get("projectStatus")) == 1) {
                up.put("projectStatus", 2);
                showEnd = 1;
            }
            plan.put("projectStatus", up.get("projectStatus"));
            return m("userHealthProject", plan, "userHealthItemList", dayItems, "calendarList", calendar(r.db, up), "ifToday", date.equals(today()),
                    "ifShowDialogTody", showToday, "ifShowDialogEndDay", showEnd, "baggageNum", plan.get("baggageNum"), "calories", plan.get("calories"));
        });
        s.on("/hpHealthPlan/giveUpHealthPlan.json", r -> {
            Map<String, Object> up = userProject(r);
            if (num(up.get("projectStatus")) != 1) throw fail("计划已结束");
            up.put("projectStatus", 3);
            return m();
        });
        s.on("/hpHealthPlan/getUserHealthProjectDetail.json", r -> {
            Map<String, Object> up = userProject(r);
            List<Map<String, Object>> items = new ArrayList<>();
            for (Map<String, Object> it : items(r.db.get("healthProjects", up.get("projectId")))) {
                int total = 0, days = 0;
                for (String d = str(up.get("startDate")); d.compareTo(str(up.get("endDate"))) <= 0 && d.compareTo(today()) <= 0; d = plusDays(d, 1)) {
                    int n = log(r.db, up, d, num(it.get("itemType")));
                    total += n;
                    if (n >= num(it.get("targetNum"))) days++;
                }
                Map<String, Object> x = copy(it);
                double rate = Math.min(1.0, days / (double) Math.max(1, num(up.get("projectCycle"))));
                x.put("completionRate", rate);
                x.put("completionStatus", rate >= 1 ? 1 : 0);
                x.put("userItemDailyLogDTO", m("dimension", num(up.get("dimension")), "totalNum", total, "completionRate", rate));
                items.add(x);
            }
            Map<String, Object> plan = planDto(r.db, up);
            return m("userHealthProject", plan, "userHealthItemList", items, "calendarList", calendar(r.db, up),
                    "baggageNum", plan.get("baggageNum"), "calories", plan.get("calories"));
        });
        s.on("/hpHealthPlan/getHistroyHealthProjectList.json", r -> {
            String uid = r.uid();
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> up : newestFirst(r.db.find("userProjects", x -> eq(x.get("userId"), uid) && num(x.get("projectStatus")) != 1)))
                out.add(planDto(r.db, up));
            return m("userHealthProjectList", page(out, r));
        });
        s.on("/hpHealthPlan/getUserHealthItem.json", r -> {
            Map<String, Object> up = activeRecord(r.db, r.uid());
            return m("hasHealthProject", up == null ? 0 : 1, "userHealthItemList", up == null ? new ArrayList<>() : dayItems(r.db, up, today()));
        });
        // ---- health test
        s.on("/healthtestv2/getLastestProgress.json", r -> {
            String uid = r.uid();
            Map<String, Object> p = lastProgress(r.db, uid, false);
            if (p != null && r.s("complated").equals("0") && num(p.get("isCompleted")) != 0) p = null;
            return m("datas", p == null ? m("id", "", "isCompleted", 2, "progress", 0, "hasSuccessHistory", lastProgress(r.db, uid, true) != null ? 1 : 0)
                    : progressDto(r.db, p), "timeOutFlag", "0");
        });
        s.on("/healthtestv2/startProgress.json", r -> {
            String uid = r.uid();
            for (Map<String, Object> p : r.db.find("htProgress", x -> eq(x.get("userId"), uid) && num(x.get("isCompleted")) == 0)) p.put("isCompleted", 2);
            Map<String, Object> p = r.db.put("htProgress", m("userId", uid, "isCompleted", 0, "progress", 0, "totalScore", 0, "scoreType", 0, "lastTime", Store.now()));
            return m("datas", progressDto(r.db, p));
        });
        s.on("/healthtestv2/getHtQuestions.json", r -> {
            Map<String, Object> p = lastProgress(r.db, r.uid(), false);
            return questions(r.db, p != null && num(p.get("isCompleted")) == 0 ? p : null);
        });
        s.on("/healthtestv2/getContProgHtQuestions.json", r -> questions(r.db, ownProgress(r)));
        s.on("/healthtestv2/submitAnswer.json", r -> {
            Map<String, Object> p = ownProgress(r);
            Map<String, Object> opt = answer(r, p);
            Map<String, Object> sum = score(r.db, p);
            return m("datas", m("progressId", p.get("id"), "score", num(opt.get("score")), "count", r.db.all("htQuestions").size(),
                    "finishCount", sum.get("answered"), "countScore", sum.get("score")));
        });
        s.on("/healthtestv2/submitProgress.json", r -> {
            String uid = r.uid();
            Map<String, Object> p = ownProgress(r);
            if (r.has("questionId")) answer(r, p);
            Map<String, Object> sum = score(r.db, p);
            if (num(sum.get("answered")) < r.db.all("htQuestions").size()) throw fail("还有题目未完成");
            boolean first = lastProgress(r.db, uid, true) == null;
            p.put("isCompleted", 1);
            p.put("progress", 100);
            p.put("totalScore", sum.get("score"));
            p.put("lastTime", Store.now());
            Map<String, Object> rule = rule(r.db, num(sum.get("score")));
            p.put("scoreType", rule == null ? 0 : num(rule.get("scoreType")));
            r.me().put("hasHealthTest", 1);
            if (first) {
                p.put("presentPoints", TEST_POINTS);
                MiscApi.addPoints(r.db, uid, TEST_POINTS, 5, "完成健康测试");
            }
            return m("datas", progressDto(r.db, p));
        });
        s.on("/healthtestv2/progressResult.json", r -> {
            Map<String, Object> p = r.db.get("htProgress", r.s("progressId"));
            if (p == null) p = lastProgress(r.db, r.s("userId", r.uid()), true);
            if (p == null || num(p.get("isCompleted")) != 1) throw fail("测试结果不存在");
            Map<String, Object> u = card(r.db, p.get("userId"));
            return m("datas", progressDto(r.db, p), "photo", u.get("photo"), "nickName", u.get("nickname"));
        });
        s.on("/healthtestv2/getHtScheme.json", r -> {
            // neither a tag nor a type (a healthy result, which has no tags): the scheme of the caller's latest result band
            Map<String, Object> last = r.has("tagId") || r.has("type") ? null : lastProgress(r.db, r.uid(), true);
            Map<String, Object> tag = r.has("tagId") ? r.db.get("htTags", r.s("tagId"))
                    : last != null ? rule(r.db, num(last.get("totalScore")))
                    : r.db.one("htTags", t -> eq(t.get("tagClassifySeq"), r.s("type")));
            if (tag == null) throw fail("方案不存在");
            return m("datas", scheme(tag));
        });
        s.on("/healthtestv2/getProgressUserTagList.json", r -> {
            Map<String, Object> p = r.db.get("htProgress", r.s("progressId"));
            if (p == null) throw fail("测试结果不存在");
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> t : tags(r.db, p)) if (!r.has("classifySeq") || eq(t.get("tagClassifySeq"), r.s("classifySeq"))) out.add(t);
            return m("datas", out);
        });
    }

    // ---- plans

    private static Map<String, Object> project(Req r, String id) {
        Map<String, Object> p = r.db.get("healthProjects", id);
        if (p == null) throw fail("计划不存在");
        return p;
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> items(Map<String, Object> p) {
        List<Map<String, Object>> out = new ArrayList<>();
        if (p != null && p.get("items") instanceof List) for (Object o : (List<Object>) p.get("items")) out.add(copy((Map<String, Object>) o));
        return out;
    }

    private static Map<String, Object> userProject(Req r) {
        Map<String, Object> up = r.db.get("userProjects", r.s("userProjectId"));
        if (up == null || !eq(up.get("userId"), r.uid())) throw fail("计划不存在");
        return up;
    }

    private static Map<String, Object> activeRecord(Store db, String uid) {
        return db.one("userProjects", x -> eq(x.get("userId"), uid) && num(x.get("projectStatus")) == 1 && today().compareTo(str(x.get("endDate"))) <= 0);
    }

    /** The user's running plan as the challenge list shows it, or null. */
    static Map<String, Object> activePlan(Store db, String uid) {
        Map<String, Object> up = activeRecord(db, uid);
        return up == null ? null : planDto(db, up);
    }

    private static int log(Store db, Map<String, Object> up, String date, int itemType) {
        Map<String, Object> l = db.get("userItemLogs", up.get("id") + "_" + date + "_" + itemType);
        int n = l == null ? 0 : num(l.get("totalNum"));
        return itemType == 0 ? Math.max(n, steps(db, up.get("userId"), date)) : n;
    }

    private static void setLog(Store db, Map<String, Object> up, String date, int itemType, int n) {
        db.put("userItemLogs", m("id", up.get("id") + "_" + date + "_" + itemType, "totalNum", n));
    }

    private static List<Map<String, Object>> dayItems(Store db, Map<String, Object> up, String date) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> it : items(db.get("healthProjects", up.get("projectId")))) {
            int n = log(db, up, date, num(it.get("itemType"))), target = Math.max(1, num(it.get("targetNum")));
            double rate = Math.min(1.0, n / (double) target);
            it.put("completionRate", rate);
            it.put("completionStatus", rate >= 1 ? 1 : 0);
            it.put("userItemDailyLogDTO", m("dimension", num(up.get("dimension")), "totalNum", n, "completionRate", rate, "updateTime", Store.now()));
            out.add(it);
        }
        return out;
    }

    private static boolean dayDone(Store db, Map<String, Object> up, String date) {
        List<Map<String, Object>> items = dayItems(db, up, date);
        for (Map<String, Object> it : items) if (num(it.get("completionStatus")) != 1) return false;
        return !items.isEmpty();
    }

    /** One day per plan day: 2 today, 1 a past day done, 3 a past day not done, 0 a day to come. */
    private static List<Map<String, Object>> calendar(Store db, Map<String, Object> up) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (String d = str(up.get("startDate")); d.compareTo(str(up.get("endDate"))) <= 0; d = plusDays(d, 1)) {
            int st = d.equals(today()) ? 2 : d.compareTo(today()) > 0 ? 0 : dayDone(db, up, d) ? 1 : 3;
            out.add(m("logDate", d, "calendarStatus", st));
        }
        return out;
    }

    private static Map<String, Object> planDto(Store db, Map<String, Object> up) {
        Map<String, Object> x = copy(up);
        int done = 0, steps = 0, water = 0;
        for (String d = str(up.get("startDate")); d.compareTo(str(up.get("endDate"))) <= 0 && d.compareTo(today()) <= 0; d = plusDays(d, 1)) {
            if (dayDone(db, up, d)) done++;
            steps += log(db, up, d, 0);
            water += log(db, up, d, 5);
        }
        x.put("completionRate", done / (double) Math.max(1, num(up.get("projectCycle"))));
        x.put("totalStep", steps);
        x.put("totalWater", water);
        x.put("baggageNum", steps / 10000);
        x.put("calories", Math.round(steps * 0.04 * 10) / 10.0);
        return x;
    }

    // ---- health test

    static Map<String, Object> lastProgress(Store db, Object uid, boolean completedOnly) {
        Map<String, Object> last = null;
        for (Map<String, Object> p : db.find("htProgress", x -> eq(x.get("userId"), uid) && (!completedOnly || num(x.get("isCompleted")) == 1)))
            if (num(p.get("isCompleted")) != 2 || completedOnly) last = p;
        return last;
    }

    private static Map<String, Object> ownProgress(Req r) {
        Map<String, Object> p = r.db.get("htProgress", r.s("progressId"));
        if (p == null || !eq(p.get("userId"), r.uid())) throw fail("测试不存在");
        return p;
    }

    private static Map<String, Object> answer(Req r, Map<String, Object> p) {
        if (num(p.get("isCompleted")) != 0) throw fail("该测试已结束");
        Map<String, Object> q = r.db.get("htQuestions", r.s("questionId"));
        if (q == null) throw fail("题目不存在");
        Map<String, Object> opt = null;
        for (Object o : (List<?>) q.get("options")) if (eq(((Map<?, ?>) o).get("id"), r.s("optionId"))) opt = copy(castMap(o));
        if (opt == null) throw fail("选项不存在");
        r.db.put("htAnswers", m("id", p.get("id") + "_" + q.get("id"), "progressId", p.get("id"), "questionId", q.get("id"), "optionId", opt.get("id")));
        int total = r.db.all("htQuestions").size();
        p.put("progress", total == 0 ? 0 : r.db.find("htAnswers", a -> eq(a.get("progressId"), p.get("id"))).size() * 100 / total);
        p.put("lastTime", Store.now());
        return opt;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> castMap(Object o) {
        return (Map<String, Object>) o;
    }

    private static Map<String, Object> score(Store db, Map<String, Object> p) {
        int score = 0, answered = 0;
        for (Map<String, Object> a : db.find("htAnswers", a -> eq(a.get("progressId"), p.get("id")))) {
            Map<String, Object> q = db.get("htQuestions", a.get("questionId"));
            if (q == null) continue;
            answered++;
            for (Object o : (List<?>) q.get("options")) if (eq(((Map<?, ?>) o).get("id"), a.get("optionId"))) score += num(((Map<?, ?>) o).get("score"));
        }
        return m("score", score, "answered", answered);
    }

    private static Map<String, Object> rule(Store db, int score) {
        return db.one("htRules", x -> score >= num(x.get("minScore")) && score <= num(x.get("maxScore")));
    }

    private static Map<String, Object> questions(Store db, Map<String, Object> p) {
        List<Map<String, Object>> out = new ArrayList<>();
        int index = -1, k = 0;
        for (Map<String, Object> q : db.all("htQuestions")) {
            Map<String, Object> a = p == null ? null : db.get("htAnswers", p.get("id") + "_" + q.get("id"));
            List<Map<String, Object>> opts = new ArrayList<>();
            for (Object o : (List<?>) q.get("options")) opts.add(m("id", ((Map<?, ?>) o).get("id"), "questionsId", q.get("id"), "content", ((Map<?, ?>) o).get("content")));
            out.add(m("id", q.get("id"), "title", q.get("title"), "answerId", a == null ? "" : a.get("optionId"), "options", opts));
            if (a == null && index < 0) index = k;
            k++;
        }
        return m("datas", out, "index", index < 0 ? Math.max(0, out.size() - 1) : index);
    }

    private static Map<String, Object> scheme(Map<String, Object> tag) {
        Object s = tag.get("scheme");
        return s instanceof Map ? castMap(s) : m("cause", "", "needs", new ArrayList<>(), "suggest", "", "measures", new ArrayList<>());
    }

    /** Tags whose trigger options the progress chose. */
    private static List<Map<String, Object>> tags(Store db, Map<String, Object> p) {
        Set<String> chosen = new HashSet<>();
        for (Map<String, Object> a : db.find("htAnswers", a -> eq(a.get("progressId"), p.get("id")))) chosen.add(str(a.get("optionId")));
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> t : db.all("htTags")) {
            boolean hit = false;
            if (t.get("optionIds") instanceof List) for (Object o : (List<?>) t.get("optionIds")) hit |= chosen.contains(str(o));
            if (hit) out.add(m("id", t.get("id"), "progressId", p.get("id"), "tagName", t.get("tagName"), "tagClassifySeq", num(t.get("tagClassifySeq")),
                    "scheme", scheme(t)));
        }
        return out;
    }

    static Map<String, Object> progressDto(Store db, Map<String, Object> p) {
        Map<String, Object> x = copy(p);
        boolean done = num(p.get("isCompleted")) == 1;
        x.put("hasSuccessHistory", lastProgress(db, p.get("userId"), true) != null ? 1 : 0);
        List<Map<String, Object>> stjk = new ArrayList<>(), shxg = new ArrayList<>();
        if (done) for (Map<String, Object> t : tags(db, p)) (num(t.get("tagClassifySeq")) == 1 ? stjk : shxg).add(t);
        x.put("stjkTags", stjk);
        x.put("shxgTags", shxg);
        Map<String, Object> rule = done ? rule(db, num(p.get("totalScore"))) : null;
        x.put("rule", rule == null ? m("descpt", "") : pick(rule, "descpt"));
        return x;
    }
}
