/*
 * Draws a filled bar from the left edge whose width is the progress as a percentage of the view
 * width.
 */
package com.dratelor.base.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 网页加载进度条, 0到100
 */
public class PageProgressView extends View {
    private final Paint mPaint = new Paint();
    private int mProgress;

    public PageProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(0xFF4CAF50);
    }

    public void setProgress(int progress) {
        mProgress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // For example, a width of 400 and progress 25 give a 100-pixel bar; values outside 0 to
        // 100 are used as they are.
        canvas.drawRect(0, 0, getWidth() * mProgress / 100f, getHeight(), mPaint);
    }
}
