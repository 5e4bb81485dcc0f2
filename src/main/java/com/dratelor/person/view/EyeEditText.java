/*
 * Single-line password field whose right-hand icon toggles between masked and visible text. The
 * current input type is the only state: a tap in the right padding area flips it and swaps the
 * icon to match.
 */
package com.dratelor.person.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.jovetech.CloudSee.customer.R;

/**
 * 密码输入框, 点击右侧图标显示或隐藏密码
 */
public class EyeEditText extends EditText {
    private static final int HIDDEN = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
    private static final int SHOWN = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;
    private final Drawable mHidden;
    private final Drawable mShown;

    public EyeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        mHidden = getResources().getDrawable(R.drawable.ic_set_btn_off);
        mShown = getResources().getDrawable(R.drawable.ic_set_btn_on);
        setSingleLine(true);
        setInputType(HIDDEN);
        setCompoundDrawablesWithIntrinsicBounds(null, null, mHidden, null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && event.getX() > getWidth() - getTotalPaddingRight()) {
            // Any input type other than HIDDEN counts as shown, so such a tap switches back to
            // HIDDEN.
            boolean show = getInputType() == HIDDEN;
            setInputType(show ? SHOWN : HIDDEN);
            setCompoundDrawablesWithIntrinsicBounds(null, null, show ? mShown : mHidden, null);
            // Puts the cursor at the end after the type change, so typing continues after the
            // existing text.
            setSelection(length());
            return true;
        }
        return super.onTouchEvent(event);
    }
}
