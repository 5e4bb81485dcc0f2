/*
 * Prompt variant of CustomDialog whose Builder reuses the parent's build with a CustomPromptDialog
 * instance. The overrides only narrow the return type, so chained int-resource calls keep the
 * subclass Builder; the String overloads and setTitle still return the parent type. The context is
 * stored again because the parent's field is private.
 */
package com.dratelor.base.view;

import android.content.Context;

/**
 * 提示对话框
 */
public class CustomPromptDialog extends CustomDialog {

    protected CustomPromptDialog(Context context) {
        super(context);
    }

    public static class Builder extends CustomDialog.Builder {
        private final Context mContext;

        public Builder(Context context) {
            super(context);
            mContext = context;
        }

        @Override
        public Builder setMessage(int message) {
            super.setMessage(message);
            return this;
        }

        @Override
        public Builder setNegativeButton(int text, OnClickListener listener) {
            super.setNegativeButton(text, listener);
            return this;
        }

        @Override
        public Builder setPositiveButton(int text, OnClickListener listener) {
            super.setPositiveButton(text, listener);
            return this;
        }

        @Override
        public CustomPromptDialog create() {
            return build(new CustomPromptDialog(mContext));
        }
    }
}
