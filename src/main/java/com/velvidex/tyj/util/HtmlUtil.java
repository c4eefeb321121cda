/*
 * Turns an HTML string into plain text: blocks, tags and a few named entities are removed or
 * replaced, and a null input gives an empty string.
 */
package com.velvidex.tyj.util;

import java.util.regex.Pattern;

/**
 * HTML 文本处理
 */
public class HtmlUtil {

    private static final Pattern SCRIPT = Pattern.compile("<script[^>]*?>[\\s\\S]*?</script>", Pattern.CASE_INSENSITIVE);
    private static final Pattern STYLE = Pattern.compile("<style[^>]*?>[\\s\\S]*?</style>", Pattern.CASE_INSENSITIVE);
    private static final Pattern TAG = Pattern.compile("<[^>]+>");

    /**
     * 去掉 HTML 标签（含 script、style 内容）、常见实体与首尾空白
     */
    public static String delHTMLTag(String htmlStr) {
        if (htmlStr == null) {
            return "";
        }
        // Script and style blocks go first, with their contents. The lazy [\s\S]*? also crosses
        // newlines and stops at the first closing tag. TAG alone would strip only the tags and
        // leave the code between them as text.
        String s = SCRIPT.matcher(htmlStr).replaceAll("");
        s = STYLE.matcher(s).replaceAll("");
        s = TAG.matcher(s).replaceAll("");
        // &amp; is replaced last, so "&amp;lt;" becomes the text "&lt;" rather than "<".
        s = s.replace("&nbsp;", " ").replace("&lt;", "<").replace("&gt;", ">")
                .replace("&quot;", "\"").replace("&amp;", "&");
        return s.trim();
    }
}
