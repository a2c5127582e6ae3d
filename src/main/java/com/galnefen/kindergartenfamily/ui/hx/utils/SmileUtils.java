/*
 * Replaces emoticon codes in text with drawable images. The static block maps each code, matched
 * literally, to a drawable name. getSmiledText copies the text into a Spannable and has addSmiles
 * place an ImageSpan over each code whose drawable exists in the app package.
 */
package com.galnefen.kindergartenfamily.ui.hx.utils;

import android.content.Context;
import android.text.Spannable;
import android.text.style.ImageSpan;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 环信表情：把文字中的表情代码（如 "[):]"）换成表情图片。
 * 图片是名为 ee_1 … ee_35 的 drawable；应用中没有对应图片的表情保留原文字。
 */
public class SmileUtils {

    private static final String[] EMOTICONS = {
            "[):]", "[:D]", "[;)]", "[:-o]", "[:p]", "[(H)]", "[:@]", "[:s]", "[:$]", "[:(]",
            "[:'(]", "[:|]", "[(a)]", "[8o|]", "[8-|]", "[+o(]", "[<o)]", "[|-)]", "[*-)]", "[:-#]",
            "[:-*]", "[^o)]", "[8-)]", "[(|)]", "[(u)]", "[(S)]", "[(*)]", "[(#)]", "[(R)]", "[({)]",
            "[(})]", "[(k)]", "[(F)]", "[(W)]", "[(D)]"
    };

    private static final Spannable.Factory spannableFactory = Spannable.Factory.getInstance();

    // 表情代码 -> drawable 名称（ee_序号）
    private static final Map<Pattern, String> emoticons = new LinkedHashMap<Pattern, String>();

    static {
        // LinkedHashMap keeps insertion order, so codes are tried in array order, with the
        // location icon last.
        for (int i = 0; i < EMOTICONS.length; i++) {
            // Pattern.quote makes the brackets and other regex characters match literally; index 0
            // maps to ee_1.
            emoticons.put(Pattern.compile(Pattern.quote(EMOTICONS[i])), "ee_" + (i + 1));
        }
        // 手表定位信息中的位置图标（WatchlocationActivity）
        emoticons.put(Pattern.compile(Pattern.quote("[location_icon]")), "location_icon");
    }

    private static boolean addSmiles(Context context, Spannable spannable) {
        boolean hasChanges = false;
        for (Map.Entry<Pattern, String> entry : emoticons.entrySet()) {
            // getIdentifier returns 0 when the package has no drawable of that name; such codes
            // are skipped and stay as plain text.
            int resId = context.getResources().getIdentifier(entry.getValue(), "drawable",
                    context.getPackageName());
            if (resId == 0) {
                continue;
            }
            Matcher matcher = entry.getKey().matcher(spannable);
            while (matcher.find()) {
                boolean set = true;
                // ImageSpans that lie wholly inside the match are replaced by the new one. A span
                // that reaches outside it, say over 1 to 7 for a match at 2 to 6, leaves this
                // match without an image. Other span types are not queried and stay.
                for (ImageSpan span : spannable.getSpans(matcher.start(), matcher.end(), ImageSpan.class)) {
                    if (spannable.getSpanStart(span) >= matcher.start()
                            && spannable.getSpanEnd(span) <= matcher.end()) {
                        spannable.removeSpan(span);
                    } else {
                        set = false;
                        break;
                    }
                }
                if (set) {
                    hasChanges = true;
                    spannable.setSpan(new ImageSpan(context, resId), matcher.start(), matcher.end(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        // True if at least one span was set; getSmiledText ignores the result.
        return hasChanges;
    }

    /**
     * 返回带表情图片的文字；原文字中已有的样式（可点击的名字等）保留
     */
    public static Spannable getSmiledText(Context context, CharSequence text) {
        Spannable spannable = spannableFactory.newSpannable(text);
        addSmiles(context, spannable);
        return spannable;
    }
}
