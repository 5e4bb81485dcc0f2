/*
 * Layout that, while animating, draws an expanding, fading circle behind its children by redrawing
 * itself about every 30 ms.
 */
package com.dratelor.person.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 发送声波时的波纹动画
 */
public class RippleBackground extends RelativeLayout {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean isAnimating;
    private float mFraction;

    public RippleBackground(Context context, AttributeSet attrs) {
        super(context, attrs);
        // ViewGroups skip onDraw by default; without this call the ripple never appears.
        setWillNotDraw(false);
        mPaint.setColor(0xFFFF5722);
    }

    public void startRippleAnimation() {
        isAnimating = true;
        invalidate();
    }

    public void stopRippleAnimation() {
        isAnimating = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!isAnimating) {
            return;
        }
        float max = Math.min(getWidth(), getHeight()) / 2f;
        mPaint.setAlpha((int) (255 * (1 - mFraction)));
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, max * mFraction, mPaint);
        // Each frame grows the radius by 2% of the maximum and fades the alpha to match, and after
        // about 50 frames the fraction wraps to 0 and the ripple restarts. Stopping leaves
        // mFraction as it is, so the next start continues from there.
        mFraction = (mFraction + 0.02f) % 1f;
        postInvalidateDelayed(30);
    }
}
