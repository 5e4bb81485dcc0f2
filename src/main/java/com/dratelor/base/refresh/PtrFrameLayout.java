/*
 * Pull-to-refresh container. Once the handler reports that a pull may start, it takes over a
 * downward drag and moves the first child by half the finger distance. Releasing past a fixed
 * distance starts a refresh. While refreshing, the content stays pushed down under a header text
 * until refreshComplete puts it back. The handler decides both whether a pull may start and what a
 * refresh does, and must be set before any pull.
 */
package com.dratelor.base.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 下拉刷新: 内容在顶部时下拉超过阈值开始刷新, refreshComplete结束
 */
public class PtrFrameLayout extends FrameLayout {
    private final int mTouchSlop;
    /**
     * 60dp in pixels; e.g. density 2 gives 120.
     */
    private final int mRefreshDistance;
    protected TextView mHeader;
    private View mContent;
    private PtrHandler mHandler;
    private boolean isRefreshing;
    private boolean isPullEnable = true;
    private boolean isDisableHorizontalMove;
    private boolean isDragging;
    private float mDownX;
    private float mDownY;
    /**
     * Finger distance below the down point, never negative; the content moves by half of it.
     */
    private float mOffset;

    public PtrFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mRefreshDistance = (int) (60 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The first child from the layout is the content; the header is added after it so it draws
        // on top.
        mContent = getChildAt(0);
        mHeader = new TextView(getContext());
        mHeader.setGravity(Gravity.CENTER);
        mHeader.setVisibility(GONE);
        addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, mRefreshDistance, Gravity.TOP));
    }

    public void setPtrHandler(PtrHandler handler) {
        mHandler = handler;
    }

    public void setPullRefreshEnable(boolean enable) {
        isPullEnable = enable;
    }

    public void disableWhenHorizontalMove(boolean disable) {
        isDisableHorizontalMove = disable;
    }

    public boolean isRefreshing() {
        return isRefreshing;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                isDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - mDownX;
                float dy = ev.getY() - mDownY;
                // When enabled, a mostly sideways move stays with the child; e.g. dx 40 and dy 10
                // is not intercepted.
                if (isDisableHorizontalMove && Math.abs(dx) > Math.abs(dy)) {
                    return false;
                }
                // Dragging starts only after a downward move larger than the touch slop, and stays
                // set until the next down or release.
                if (dy > mTouchSlop && canPull()) {
                    isDragging = true;
                }
                break;
            default:
                break;
        }
        // Returning true takes the rest of the gesture away from the child.
        return isDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Claims a down that reaches this view directly only if a pull could start.
                return canPull();
            case MotionEvent.ACTION_MOVE:
                mOffset = Math.max(0, ev.getY() - mDownY);
                // Half the finger distance, so the content moves with resistance.
                mContent.setTranslationY(mOffset / 2);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isDragging = false;
                // At density 2, releasing after 250px of finger travel gives 125 >= 120, so a
                // refresh begins; 200px gives 100, so the content snaps back.
                if (mOffset / 2 >= mRefreshDistance) {
                    beginRefresh();
                } else {
                    mContent.setTranslationY(0);
                }
                mOffset = 0;
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    private boolean canPull() {
        // No pull while a refresh is running, while pulling is disabled, or when no handler is
        // set.
        return isPullEnable && !isRefreshing && mHandler != null
                && mHandler.checkCanDoRefresh(this, mContent, mHeader);
    }

    private void beginRefresh() {
        isRefreshing = true;
        // Holds the content one threshold down so the header fits above it.
        mContent.setTranslationY(mRefreshDistance);
        mHeader.setVisibility(VISIBLE);
        onRefreshStateChanged(true);
        mHandler.onRefreshBegin(this);
    }

    public void refreshComplete() {
        // Extra calls while idle do nothing.
        if (!isRefreshing) {
            return;
        }
        isRefreshing = false;
        mContent.setTranslationY(0);
        mHeader.setVisibility(GONE);
        onRefreshStateChanged(false);
        // Extended handlers are told once the content is back in place.
        if (mHandler instanceof PtrHandlerExtend) {
            ((PtrHandlerExtend) mHandler).onPtrScrollFinish();
        }
    }

    /**
     * Hook for subclasses, called with true when a refresh starts and with false when it
     * completes.
     */
    protected void onRefreshStateChanged(boolean refreshing) {
    }
}
