/*
 * Callbacks that a refresh container uses to ask whether a pull may start and to run the refresh.
 */
package com.dratelor.base.refresh;

import android.view.View;

public interface PtrHandler {

    void onRefreshBegin(PtrFrameLayout frame);

    boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header);
}
