/*
 * Colours every case-insensitive occurrence of a keyword in a text and returns a SpannableString.
 * Null text gives an empty string, and an empty keyword gives the text with no spans.
 */
package com.velvidex.tyj.util;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import java.util.Locale;

/**
 * 搜索关键字高亮
 */
public class KeywordUtil {

    /**
     * 把 text 中出现的 keyword（不区分大小写）全部标成 color 色
     */
    public static CharSequence matcherSearchTitle(int color, String text, String keyword) {
        if (text == null) {
            return "";
        }
        SpannableString s = new SpannableString(text);
        if (TextUtils.isEmpty(keyword)) {
            return s;
        }
        // Matches are found in the lowercased copies and the offsets applied to the original text.
        // Locale.ROOT keeps the case folding the same on every device language.
        String lowerText = text.toLowerCase(Locale.ROOT);
        String lowerKey = keyword.toLowerCase(Locale.ROOT);
        int start = lowerText.indexOf(lowerKey);
        while (start >= 0) {
            int end = start + lowerKey.length();
            s.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The search resumes at the end of the last match, so matches never overlap: "aa" in
            // "aaa" colours only positions 0 to 2.
            start = lowerText.indexOf(lowerKey, end);
        }
        return s;
    }
}
