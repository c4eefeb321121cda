/*
 * Turns plain text into a SpannableString in which every bracketed emoji token that EmotionUtils
 * knows for the given type is drawn as an image scaled to the surrounding text size. Tokens are
 * found with a regular expression and looked up with getImgByName, and any token that resolves to
 * -1 stays as plain text.
 */
package com.velvidex.tyj.view.emoji.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SpanStringUtils {


    /**
     * 文本转换为表情文本
     *
     * @param type       表情类型
     * @param mContext   上下文
     * @param mTvContent 用于计算表情大小的文本控件
     * @param content    原始文本
     * @return 带表情图片的文本
     */
    public static SpannableString getEmotionContent(int type, Context mContext, TextView mTvContent, String content) {

        SpannableString spannableString = new SpannableString(content);
        Resources res = mContext.getResources();

        // 根据文字内容正则比对出表情那一段文字，匹配如下格式:[微笑]
        String regexEmotion = "\\[([\u4e00-\u9fa5\\w])+\\]";
        // The pattern accepts brackets around one or more CJK ideographs or word characters, so
        // "[666]" and "[OMG]" match but a token containing a space does not.
        Pattern patternEmotion = Pattern.compile(regexEmotion);
        Matcher matcherEmotion = patternEmotion.matcher(spannableString);
        while (matcherEmotion.find()) {
            // 取得匹配到的文字字符串
            String key = matcherEmotion.group();
            // 匹配的文字字符串的第一个字符在字符创中的索引位置
            int start = matcherEmotion.start();
            // 取得字符串的长度
            int end = key.length();
            // 通过上面匹配得到的文字,从Map里面取出对应的图片Id
            Integer imgResId = EmotionUtils
                    .getImgByName(type, key);
            // Inside, the text size is cast to int before scaling by 13/10, so a 42.7px size
            // becomes 42 and the image 54px square, slightly taller than the text; the span then
            // covers the token from its start for its full length.
            if (imgResId != -1) {
                // 通过图片资源id来得到bitmap,用一个ImageSpan来包装
                int size = (int) mTvContent.getTextSize() * 13 / 10;
                Bitmap bitmap = BitmapFactory.decodeResource(res, imgResId);
                Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, size,
                        size, true);
                ImageSpan span = new ImageSpan(mContext, scaledBitmap);

                // 把这个图片加入到SpannableString里
                spannableString.setSpan(span, start, start + end,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannableString;
    }
}
