/*
 * Helper for handlers that allows a pull-down only when the content can no longer scroll up, that
 * is, when it sits at its top.
 */
package com.dratelor.base.refresh;

import android.view.View;

public abstract class PtrDefaultHandler implements PtrHandler {

    /**
     * 内容已在顶部时可以下拉
     */
    public static boolean checkContentCanBePulledDown(PtrFrameLayout frame, View content, View header) {
        return !content.canScrollVertically(-1);
    }
}
