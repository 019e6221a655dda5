/*
 * Copies a string into a SpannableStringBuilder and colours one or two character ranges of it with
 * ForegroundColorSpan.
 */
package com.rallaren.fenravo.nativeapp.utils;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

public class ColorUtil {

    /**
     * Colours from start to the end of the text, so start must lie between 0 and text.length();
     * for "Total 3" with start 6, only "3" is coloured.
     */
    public static SpannableStringBuilder getTextColor(String text, int start, int foregroundColorSpan) {
        SpannableStringBuilder sp = new SpannableStringBuilder(text);
        sp.setSpan(new ForegroundColorSpan(foregroundColorSpan), start, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return sp;
    }

    /**
     * The second range is skipped when its colour is 0, so 0 means no second colour; for "Hello
     * world", ranges 0..5 and 6..11 colour the two words separately.
     */
    public static SpannableStringBuilder getTextTwoColor(String text, int start, int end, int underStart, int underEnd, int foregroundColorSpan, int underForegroundColorSpan) {
        SpannableStringBuilder sp = new SpannableStringBuilder(text);
        sp.setSpan(new ForegroundColorSpan(foregroundColorSpan), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (underForegroundColorSpan != 0)
        sp.setSpan(new ForegroundColorSpan(underForegroundColorSpan), underStart, underEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return sp;
    }
}
