/*
 * Radar-style view that sweeps a 60-degree wedge around a faint circle while searching, and turns
 * a tap into a retry once stopped. setSearching controls both the drawing loop and whether touches
 * are acted on. The view starts in the searching state, so only setSearching(false) stops the
 * sweep.
 */
package com.dratelor.person.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 搜索设备的雷达动画, 停止后点击重新搜索
 */
public class SearchDevicesView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean isSearching = true;
    private float mAngle;
    private OnSearchListener mListener;

    public SearchDevicesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(0xFF2196F3);
    }

    public void setListener(OnSearchListener listener) {
        mListener = listener;
    }

    public void setSearching(boolean searching) {
        isSearching = searching;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true for every event keeps ACTION_UP arriving. Switching back to searching
        // before notifying means repeated taps are ignored until the next stop.
        if (event.getAction() == MotionEvent.ACTION_UP && !isSearching && mListener != null) {
            setSearching(true);
            mListener.onRetry();
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        mPaint.setAlpha(60);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, mPaint);
        if (isSearching) {
            mPaint.setAlpha(160);
            canvas.drawArc(getWidth() / 2f - radius, getHeight() / 2f - radius, getWidth() / 2f + radius,
                    getHeight() / 2f + radius, mAngle, 60, true, mPaint);
            // The wedge advances 6 degrees per frame with a 30 ms delay, so one full turn takes 60
            // frames, roughly 1.8 seconds.
            mAngle = (mAngle + 6) % 360;
            postInvalidateDelayed(30);
        }
    }

    public interface OnSearchListener {

        void onRetry();
    }
}
