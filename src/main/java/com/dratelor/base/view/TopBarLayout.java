/*
 * Title bar whose child views come from the inflated layout. onFinishInflate looks them up, so
 * every setter works only on an instance inflated from XML that has those ids. setTopBar
 * configures both side buttons and the title at once, and gives one listener to the left and right
 * buttons, the title area and the extension button; the listener has to tell them apart by view.
 * In the int forms, -1 means no resource: it hides a button or gives an empty title.
 */
package com.dratelor.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jovetech.CloudSee.customer.R;

/**
 * 标题栏: 左右按钮(图标或文字), 标题, 下拉图标, 右侧扩展按钮
 */
public class TopBarLayout extends RelativeLayout {
    private TextView mLeftBtn;
    private TextView mRightBtn;
    private TextView mTitle;
    private View mContentLyt;
    private ImageView mPulldown;
    private ImageView mRightExtend;

    public TopBarLayout(Context context) {
        super(context);
    }

    public TopBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mLeftBtn = findViewById(R.id.left_btn);
        mRightBtn = findViewById(R.id.right_btn);
        mTitle = findViewById(R.id.tv_title);
        mContentLyt = findViewById(R.id.content_lyt);
        mPulldown = findViewById(R.id.iv_pulldown);
        mRightExtend = findViewById(R.id.right_btn_extend);
    }

    public void setTopBar(int leftRes, int rightRes, int titleRes, OnClickListener listener) {
        setTopBar(leftRes, rightRes, titleRes == -1 ? "" : getContext().getString(titleRes), listener);
    }

    public void setTopBar(int leftRes, int rightRes, String title, OnClickListener listener) {
        setLeftButtonRes(leftRes);
        setRightButtonRes(rightRes);
        setTitle(title);
        mLeftBtn.setOnClickListener(listener);
        mRightBtn.setOnClickListener(listener);
        mContentLyt.setOnClickListener(listener);
        mRightExtend.setOnClickListener(listener);
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    public void setLeftButtonRes(int res) {
        setButtonRes(mLeftBtn, res);
    }

    public void setRightButtonRes(int res) {
        setButtonRes(mRightBtn, res);
    }

    public void setLeftTextRes(int res) {
        setTextRes(mLeftBtn, res);
    }

    public void setRightTextRes(int res) {
        setTextRes(mRightBtn, res);
    }

    public void setRightTextSize(int sp) {
        mRightBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
    }

    /**
     * Takes a View visibility constant such as VISIBLE or GONE.
     */
    public void showPulldownIcon(int visibility) {
        mPulldown.setVisibility(visibility);
    }

    /**
     * Always makes the extension button visible; nothing in this class hides it again.
     */
    public void setRightExtendButtonRes(int res) {
        mRightExtend.setImageResource(res);
        mRightExtend.setVisibility(VISIBLE);
    }

    /**
     * Icon mode clears any text and puts the drawable on the left side; -1 hides the button
     * instead.
     */
    private void setButtonRes(TextView button, int res) {
        if (res == -1) {
            button.setVisibility(GONE);
            return;
        }
        button.setText("");
        button.setCompoundDrawablesWithIntrinsicBounds(res, 0, 0, 0);
        button.setVisibility(VISIBLE);
    }

    /**
     * Text mode removes any drawable first, so the text does not appear next to an old icon.
     */
    private void setTextRes(TextView button, int res) {
        button.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        button.setText(res);
        button.setVisibility(VISIBLE);
    }
}
