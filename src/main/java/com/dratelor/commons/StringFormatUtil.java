/*
 * Builds a styled copy of a text in which the first occurrence of a highlight string takes a color
 * resource. fillColor must run before getResult, which otherwise returns null.
 */
package com.dratelor.commons;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

/**
 * 文字中指定部分着色
 */
public class StringFormatUtil {
    private final Context mContext;
    private final String mText;
    private final String mHighlight;
    private final int mColorResId;
    private SpannableStringBuilder mResult;

    public StringFormatUtil(Context context, String text, String highlight, int colorResId) {
        mContext = context;
        mText = text;
        mHighlight = highlight;
        mColorResId = colorResId;
    }

    public StringFormatUtil fillColor() {
        mResult = new SpannableStringBuilder(mText);
        // Only the first match is colored: in "Agree to Terms" with highlight "Terms", start is 9
        // and the span covers 9 to 14. No match leaves the text uncolored.
        int start = mText.indexOf(mHighlight);
        if (start >= 0) {
            mResult.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(mColorResId)), start,
                    start + mHighlight.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return this;
    }

    public CharSequence getResult() {
        return mResult;
    }
}
