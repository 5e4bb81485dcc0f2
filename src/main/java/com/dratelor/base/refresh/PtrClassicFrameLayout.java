/*
 * Adds the last refresh time to the pull-down header. Times are kept per owner class in one static
 * map shared by all instances; the map is read when a refresh starts and stamped when it ends.
 */
package com.dratelor.base.refresh;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.AttributeSet;

import java.util.HashMap;
import java.util.Map;

/**
 * 经典头部: 刷新中显示上次刷新时间
 */
public class PtrClassicFrameLayout extends PtrFrameLayout {
    /**
     * Keyed by class name, so two screens of the same class share one time; entries are never
     * removed.
     */
    private static final Map<String, Long> sLastUpdateTimes = new HashMap<>();
    private String mLastUpdateTimeKey;

    public PtrClassicFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLastUpdateTimeRelateObject(Object object) {
        mLastUpdateTimeKey = object.getClass().getName();
    }

    @Override
    protected void onRefreshStateChanged(boolean refreshing) {
        if (refreshing) {
            Long last = sLastUpdateTimes.get(mLastUpdateTimeKey);
            // With no stored time, or no key set, the header shows the text without a time.
            mHeader.setText(last == null ? "…" : "… " + DateFormat.format("HH:mm", last));
        } else if (mLastUpdateTimeKey != null) {
            sLastUpdateTimes.put(mLastUpdateTimeKey, System.currentTimeMillis());
        }
    }
}
