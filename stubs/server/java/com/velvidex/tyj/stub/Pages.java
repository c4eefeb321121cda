package com.velvidex.tyj.stub;

import java.util.Map;

/**
 * Stand-in for the web pages the app opens in its WebViews (the H5 apps under /front/, the static
 * statement, help and agreement pages, CMS articles, the like-for-tool page, short links): one plain
 * page showing which page was asked for, its text where the server holds one (an article, a page
 * text from the seed), and buttons calling the app's JS bridge object "Android". The like-for-tool
 * page (shared to friends) records a friend's like when opened with like=1.
 */
final class Pages {
    private Pages() {
    }

    static boolean isPage(String path) {
        return path.equals("/") || path.endsWith(".html") || path.startsWith("/front/") || path.startsWith("/static/")
                || path.startsWith("/review") || path.startsWith("/wxgateway/wxHealthChallenge/") || path.startsWith("/s/");
    }

    static String page(StubServer s, String path, String query, Map<String, Object> p) {
        String title = path;
        String body = "";
        String name = path.replaceAll("^.*/", "").replace(".html", "");
        if (path.startsWith("/s/")) {
            Map<String, Object> link = s.db.get("shortUrls", name);
            if (link != null) {
                String to = esc(Api.str(link.get("url")));
                return "<html><head><meta http-equiv=\"refresh\" content=\"0;url=" + to + "\"></head><body><a href=\"" + to + "\">" + to + "</a></body></html>";
            }
        }
        String like = "";
        if (path.startsWith("/wxgateway/wxHealthChallenge/help")) {
            if ("1".equals(p.get("like"))) ChallengeApi.helpLike(s.db, Api.str(p.get("param")));
            like = "<p><a href=\"?param=" + esc(Api.str(p.get("param"))) + "&like=1\">为好友点赞</a></p>";
        }
        Map<String, Object> article = s.db.get("cmsInfos", p.get("id"));
        if (article == null && path.startsWith("/review")) {
            String detail = path.substring("/review".length());
            article = s.db.one("cmsInfos", a -> detail.equals(a.get("detailUrl")));
        }
        Map<String, Object> text = s.db.get("pages", name);
        if (article != null) {
            title = Api.str(article.get("subject"));
            body = Api.str(article.get("content"));
        } else if (text != null) {
            title = Api.str(text.get("title"));
            body = "<p>" + esc(Api.str(text.get("content"))) + "</p>";
        }
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body>"
                + "<h3>" + esc(title) + "</h3>" + body + like
                + "<p>page: <code>" + esc(path) + "</code> <code id=\"route\"></code></p>"
                + "<p>query: <code>" + esc(query == null ? "" : query) + "</code></p>"
                + "<button onclick=\"window.Android&&Android.nativeBack()\">返回</button> "
                + "<button onclick=\"window.Android&&Android.clickToLogin()\">登录</button>"
                + "<script>document.getElementById('route').textContent=location.hash;</script>"
                + "</body></html>";
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
