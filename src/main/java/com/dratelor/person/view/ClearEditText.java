/*
 * Text field that shows a clear icon at its right edge while it holds text, and empties itself
 * when that icon is tapped. It acts as its own text watcher and focus listener. Each edit toggles
 * the icon and forwards the new text, and each focus change is forwarded, all to the optional
 * NextWorkListener.
 */
package com.dratelor.person.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.jovetech.CloudSee.customer.R;

/**
 * 有内容时显示清除图标的输入框
 */
public class ClearEditText extends EditText implements TextWatcher, android.view.View.OnFocusChangeListener {
    private final Drawable mClearDrawable;
    private NextWorkListener mListener;

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        mClearDrawable = getResources().getDrawable(R.drawable.ic_edit_normal);
        // Bounds must be set because setCompoundDrawables, unlike the intrinsic-bounds variant,
        // draws nothing without them.
        mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(), mClearDrawable.getIntrinsicHeight());
        addTextChangedListener(this);
        setOnFocusChangeListener(this);
    }

    public void setListener(NextWorkListener listener) {
        mListener = listener;
    }

    private void showClearIcon(boolean visible) {
        setCompoundDrawables(null, null, visible ? mClearDrawable : null, null);
        if (mListener != null) {
            mListener.showClearIcon(visible);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Index 2 is the right-hand drawable. A tap counts only while the icon is shown and only
        // when it lands inside the right padding area where the icon is drawn.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() > getWidth() - getTotalPaddingRight()) {
            // Clearing goes through afterTextChanged, which hides the icon and reports the empty
            // text to the listener.
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        showClearIcon(s.length() > 0);
        if (mListener != null) {
            mListener.doTextChanged(s.toString());
        }
    }

    @Override
    public void onFocusChange(android.view.View v, boolean hasFocus) {
        if (mListener != null) {
            mListener.doFocusChange(hasFocus);
        }
    }

    public interface NextWorkListener {

        void showClearIcon(boolean display);

        void doTextChanged(String content);

        void doFocusChange(boolean hasFocus);
    }
}
