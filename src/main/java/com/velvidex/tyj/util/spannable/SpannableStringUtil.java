/*
 * Static helpers that build colored or image-decorated spans for fixed layouts: a colored middle
 * part, a label icon with a colored user name, a colored topic, and a battery string whose last
 * character is drawn larger. Unlike SpannableManager, they do not turn sticker tags into images.
 */
package com.velvidex.tyj.util.spannable;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.Log;
import android.widget.TextView;

import com.velvidex.tyj.R;

public class SpannableStringUtil {
    /**
     * colorId is passed straight to ForegroundColorSpan, so it is a color value. Example: prefix
     * "Rs", text "12" colors positions 2–4.
     */
    public static SpannableString spanTextColor(String prefix, String text, String sufix, int colorId) {
        int downIndex = 0;
        String downText = prefix + text + sufix;
        SpannableString sp = new SpannableString(downText);
        downIndex += prefix.length();
        sp.setSpan(new ForegroundColorSpan(colorId), downIndex, downIndex + text.length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return sp;
    }

    /**
     * The "00" placeholder at 0–2 is drawn as the label icon, and the user name at 2 to 2+length
     * takes the accent color.
     */
    public static SpannableStringBuilder findDynamicDesc(Context context,String userName, String circleName){
        String userNameMark = "00"+userName;
        StringBuilder stringBuilder = new StringBuilder(userNameMark+circleName);
        SpannableStringBuilder sb = new SpannableStringBuilder(stringBuilder);
        Drawable drawable = context.getResources().getDrawable(R.mipmap.ico_label);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        ImageSpan imageSpan = new ImageSpan(drawable,ImageSpan.ALIGN_BASELINE);
        ForegroundColorSpan userNameColor = new ForegroundColorSpan(Color.parseColor("#18C8A1"));

        sb.setSpan(imageSpan, 0, 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        sb.setSpan(userNameColor, 2,2+userName.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);//后两位数字必须是用户名的起始到结尾

        return sb;
    }

    public static SpannableStringBuilder findDynamicDescTopic(String topicName, String circleName){
        StringBuilder stringBuilder = new StringBuilder("#"+topicName+"#"+" "+circleName);
        SpannableStringBuilder sb = new SpannableStringBuilder(stringBuilder);
        ForegroundColorSpan userNameColor = new ForegroundColorSpan(Color.parseColor("#18C8A1"));

        // The color runs from 0 to length+2 so that both '#' characters are covered: for "run" it
        // colors 0–5 of "#run# …".
        sb.setSpan(userNameColor, 0,topicName.length()+2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        return sb;
    }

    /**
     * Builds the same layout as findDynamicDesc: the icon over the "00" placeholder, then the
     * colored name, then the content.
     */
    public static SpannableStringBuilder findFormatContent(Context context,String name, String content) {
        String userNameMark = "00"+name;
        StringBuilder stringBuilder = new StringBuilder(userNameMark+content);
        SpannableStringBuilder sb = new SpannableStringBuilder(stringBuilder);
        Drawable drawable = context.getResources().getDrawable(R.mipmap.ico_label);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        ImageSpan imageSpan = new ImageSpan(drawable,ImageSpan.ALIGN_BASELINE);
        ForegroundColorSpan userNameColor = new ForegroundColorSpan(Color.parseColor("#18C8A1"));

        sb.setSpan(imageSpan, 0, 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        sb.setSpan(userNameColor, 2,2+name.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);//后两位数字必须是用户名的起始到结尾
        return sb;
    }

    /**
     * Returns without changes when the view is null or the text is empty, so the index length-1
     * below is never negative.
     */
    public static void formatLeDeviceBattery(TextView view, String battery) {
        Log.i("kestrel: "," SpannableStringUtil:  formatLeDeviceBattery:-------> battery="+battery);
        if (view== null||TextUtils.isEmpty(battery))
            return;
        SpannableString spannableString = new SpannableString(battery);
        // AbsoluteSizeSpan with dip set to true sizes only the last character at 18 dp. For "85%",
        // only "%" is enlarged.
        spannableString.setSpan(new AbsoluteSizeSpan(18, true),battery.length()-1,battery.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        view.setText(spannableString);
    }
}
