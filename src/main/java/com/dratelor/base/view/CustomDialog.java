/*
 * Dialog with an optional title, message, custom content and two buttons, assembled by its
 * Builder. The Builder only records values; build inflates the layout, copies the recorded values
 * into the views, fills the dialog's mMessage and mContent fields and sets the root as the
 * content. setLimitedHeight and setCustomMessage rely on those fields, so they work only on a
 * dialog that came from build. build is generic so subclass builders can pass in their own dialog
 * type and reuse it.
 */
package com.dratelor.base.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jovetech.CloudSee.customer.R;

/**
 * 通用对话框: 标题, 消息, 自定义内容, 取消/确定按钮
 */
public class CustomDialog extends Dialog {
    /**
     * Set by Builder.build; stays null on a dialog created without it.
     */
    TextView mMessage;
    FrameLayout mContent;

    protected CustomDialog(Context context) {
        super(context);
        // Removes the window title bar; this has to happen before setContentView, which build
        // calls later.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * 内容区域是否限制为屏幕高度的一半
     */
    public void setLimitedHeight(boolean limited) {
        ViewGroup.LayoutParams params = mContent.getLayoutParams();
        // A limited height is half the screen height in pixels, for example 960 on a
        // 1920-pixel-tall display; otherwise the content area wraps its content.
        params.height = limited ? getContext().getResources().getDisplayMetrics().heightPixels / 2
                : ViewGroup.LayoutParams.WRAP_CONTENT;
        mContent.setLayoutParams(params);
    }

    public void setCustomMessage(String message) {
        mMessage.setText(message);
        mMessage.setVisibility(View.VISIBLE);
    }

    /**
     * Collects settings for a CustomDialog. The int overloads resolve the string resource through
     * the Builder's context immediately, then store it the same way as the String form.
     */
    public static class Builder {
        private final Context mContext;
        private CharSequence mTitle;
        private CharSequence mMessage;
        private View mContentView;
        private CharSequence mNegativeText;
        private CharSequence mPositiveText;
        private OnClickListener mNegativeListener;
        private OnClickListener mPositiveListener;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setTitle(int title) {
            return setTitle(mContext.getString(title));
        }

        public Builder setTitle(String title) {
            mTitle = title;
            return this;
        }

        public Builder setMessage(int message) {
            return setMessage(mContext.getString(message));
        }

        public Builder setMessage(String message) {
            mMessage = message;
            return this;
        }

        public Builder setContentView(View view) {
            mContentView = view;
            return this;
        }

        public Builder setNegativeButton(int text, OnClickListener listener) {
            return setNegativeButton(mContext.getString(text), listener);
        }

        public Builder setNegativeButton(String text, OnClickListener listener) {
            mNegativeText = text;
            mNegativeListener = listener;
            return this;
        }

        public Builder setPositiveButton(int text, OnClickListener listener) {
            return setPositiveButton(mContext.getString(text), listener);
        }

        public Builder setPositiveButton(String text, OnClickListener listener) {
            mPositiveText = text;
            mPositiveListener = listener;
            return this;
        }

        public CustomDialog create() {
            return build(new CustomDialog(mContext));
        }

        protected <T extends CustomDialog> T build(final T dialog) {
            View root = LayoutInflater.from(mContext).inflate(R.layout.dialog_custom, null);
            TextView title = root.findViewById(R.id.dialog_title);
            dialog.mMessage = root.findViewById(R.id.dialog_message);
            dialog.mContent = root.findViewById(R.id.dialog_content);
            if (mTitle != null) {
                title.setText(mTitle);
                title.setVisibility(View.VISIBLE);
            }
            if (mMessage != null) {
                dialog.setCustomMessage(mMessage.toString());
            }
            if (mContentView != null) {
                dialog.mContent.addView(mContentView);
            }
            // A button is shown and wired only when its text was set; without text it keeps
            // whatever state the layout gives it.
            setButton(dialog, (Button) root.findViewById(R.id.dialog_negative), mNegativeText, mNegativeListener,
                    BUTTON_NEGATIVE);
            setButton(dialog, (Button) root.findViewById(R.id.dialog_positive), mPositiveText, mPositiveListener,
                    BUTTON_POSITIVE);
            dialog.setContentView(root);
            return dialog;
        }

        private void setButton(final Dialog dialog, Button button, CharSequence text, final OnClickListener listener,
                               final int which) {
            if (text == null) {
                return;
            }
            button.setText(text);
            button.setVisibility(View.VISIBLE);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With a listener, the dialog stays open unless the listener dismisses it;
                    // without one, a click simply dismisses the dialog.
                    if (listener != null) {
                        // which is BUTTON_NEGATIVE or BUTTON_POSITIVE from DialogInterface,
                        // matching the button that was clicked.
                        listener.onClick(dialog, which);
                    } else {
                        dialog.dismiss();
                    }
                }
            });
        }
    }
}
