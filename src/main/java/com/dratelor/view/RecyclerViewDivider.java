/*
 * Draws a solid bar mSize pixels thick after every visible child: below each item in vertical
 * lists, to its right in horizontal ones. getItemOffsets reserves exactly that space and onDraw
 * paints into it, so both use the same orientation test. Any orientation other than VERTICAL is
 * treated as horizontal.
 */
package com.dratelor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 列表分割线
 */
public class RecyclerViewDivider extends RecyclerView.ItemDecoration {
    private final int mOrientation;
    private final int mSize;
    private final Paint mPaint = new Paint();

    /**
     * @param color 颜色值或颜色资源id
     */
    public RecyclerViewDivider(Context context, int orientation, int size, int color) {
        mOrientation = orientation;
        mSize = size;
        int value = color;
        try {
            // A plain color value is normally not a resource id, so getColor throws and the raw
            // value is kept; for example, 0xFFCCCCCC is painted as given.
            value = context.getResources().getColor(color);
        } catch (Exception e) {
            // 不是资源id, 是颜色值
        }
        mPaint.setColor(value);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The gap goes at the bottom or right edge only, so no bar appears before the first item.
        if (mOrientation == LinearLayoutManager.VERTICAL) {
            outRect.set(0, 0, 0, mSize);
        } else {
            outRect.set(0, 0, mSize, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (mOrientation == LinearLayoutManager.VERTICAL) {
                c.drawRect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + mSize, mPaint);
            } else {
                c.drawRect(child.getRight(), child.getTop(), child.getRight() + mSize, child.getBottom(), mPaint);
            }
        }
    }
}
