/*
 * ImageView that only paints a fixed background colour. It has just the XML-inflation constructor,
 * so it is meant to be created from layouts.
 */
package com.dratelor.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 广告加载中的占位图
 */
public class GifView extends ImageView {

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xFFEEEEEE);
    }
}
