/*
 * Stand-in for the AdView ad SDK (not available here): a native ad. The stand-in never delivers one.
 */
package com.kyview.natives;

import android.view.View;

public class NativeAdInfo {

    public void onDisplay(View view) {
    }

    public void onClick(View view) {
    }
}
