/*
 * A plain RelativeLayout with only the XML-inflation constructor, so it cannot be built from code
 * with just a context.
 */
package com.dratelor.person.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 相册选择框, 第一个子控件是选中图标
 */
public class CheckRelativeLayout extends RelativeLayout {

    public CheckRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
