/*
 * Turns an HTML string into styled text for a TextView. It then rebuilds the spans so that links
 * get a fixed colour and each image tag gets a drawable loaded by GlideImageGetter. Only URL,
 * image, style and foreground-colour spans survive the rebuild. Each image creates its own getter,
 * so the getter left in the view's tag is the one for the last image.
 */
package com.velvidex.tyj.util.spannable;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

public class ImageTextUtil {

    /**
     * 获取图片Drawable
     *
     * @param url 图片网络地址
     * @return Drawable
     */
    public static Drawable getUrlDrawable(String url, TextView textView) {
        // 通过Html.ImageGetter 回调处理
        return new GlideImageGetter(textView.getContext(), textView).getDrawable(url);
    }


    /**
     * 图文混编Html格式数据解析处理
     *
     * @param textView 文字控件
     * @param rawText  Html格式数据
     */
    public static void setImageText(TextView textView, String rawText) {
        // The HTML is parsed without an image getter, so img tags become ImageSpans that only
        // carry their source URL for the rebuild below.
        Spanned htmlSpan = Html.fromHtml(rawText
        );

        // From API 11 the view draws in software and its text becomes selectable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            textView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            textView.setTextIsSelectable(true);
        }
        textView.setText(htmlSpan);

        // 重新添加点击事件,点击事件的范围到文字
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        // 重新添加样式,图片通过getUrlDrawable加载
        CharSequence text = textView.getText();
        // If the view's text is not Spannable, the spans stay as parsed and no images are loaded.
        if (text instanceof Spannable) {
            int end = text.length();
            Spannable sp = (Spannable) textView.getText();
            URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);

            ImageSpan[] imgs = sp.getSpans(0, end, ImageSpan.class);

            StyleSpan[] styles = sp.getSpans(0, end, StyleSpan.class);

            ForegroundColorSpan[] colors = sp.getSpans(0, end, ForegroundColorSpan.class);

            // The copy keeps the characters, but clearSpans removes every span, so any span type
            // not re-added below, such as underline or size spans, is dropped.
            SpannableStringBuilder style = new SpannableStringBuilder(text);
            style.clearSpans();// should clear old spans
            for (URLSpan url : urls) {
                style.setSpan(url, sp.getSpanStart(url), sp.getSpanEnd(url), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//url样式
                // Each link keeps its URLSpan and gets a fixed colour over the same range.
                style.setSpan(new ForegroundColorSpan(Color.parseColor("#FF12ADFA")), sp.getSpanStart(url), sp.getSpanEnd(url), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//字体颜色
            }
            // Each image is replaced by a new ImageSpan that keeps the original source string and
            // whose drawable fills in when Glide finishes.
            for (ImageSpan img : imgs) {
                //动态设置图片Drawable源
                style.setSpan(new ImageSpan(getUrlDrawable(img.getSource(), textView), img.getSource()), sp.getSpanStart(img), sp.getSpanEnd(img), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            for (StyleSpan styleSpan : styles) {
                style.setSpan(styleSpan, sp.getSpanStart(styleSpan), sp.getSpanEnd(styleSpan), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            for (ForegroundColorSpan color : colors) {
                style.setSpan(color, sp.getSpanStart(color), sp.getSpanEnd(color), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            textView.setText(style);

        }
    }


}
