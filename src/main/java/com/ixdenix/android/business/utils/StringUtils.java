/*
 * Static text helpers: one counts non-overlapping occurrences of a substring, and two color every
 * regular-expression match in a string as a SpannableString for display.
 */
package com.ixdenix.android.business.utils;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {

    /**
     * 计算某字符串包含str出现的次数
     */
    public static int countStr(String string, String str) {
        int counter = 0;
        int index = 0;
        // An empty str ends the loop at once and returns 0; otherwise each search resumes after
        // the previous match, so matches never overlap: "aaaa" with "aa" counts 2.
        while (!str.isEmpty() && (index = string.indexOf(str, index)) >= 0) {
            index += str.length();
            counter++;
        }
        return counter;
    }

    /**
     * 字符串特殊部分颜色变化
     */
    public static SpannableString findSearch(int color, String text, String regex) {
        if (text == null) {
            // Null text becomes empty, giving a span string with no matches.
            text = "";
        }
        SpannableString spannableString = new SpannableString(text);
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(spannableString);
        while (matcher.find()) {
            int firstIndex = matcher.start();
            int lastIndex = matcher.end();
            // Each match gets its own span object; exclusive flags keep text typed at either edge
            // uncolored.
            spannableString.setSpan(new ForegroundColorSpan(color), firstIndex, lastIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }

    /**
     * 字符串特殊部分颜色变化
     */
    public static SpannableString findSearch(int color, String text, String... regex) {
        // A call with exactly one pattern string binds to the non-varargs overload, not this one.
        SpannableString spannableString = new SpannableString(text);
        for (int i = 0; i < regex.length; i++) {
            // Patterns run in array order; where matches from different patterns overlap,
            // same-color spans simply stack.
            Pattern pattern = Pattern.compile(regex[i]);
            Matcher matcher = pattern.matcher(spannableString);
            while (matcher.find()) {
                int firstIndex = matcher.start();
                int lastIndex = matcher.end();
                spannableString.setSpan(new ForegroundColorSpan(color), firstIndex, lastIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannableString;
    }
}
