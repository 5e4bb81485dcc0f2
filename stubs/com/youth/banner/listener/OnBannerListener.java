/*
 * Stand-in for the banner library (not served in the form the app calls): page click listener.
 */
package com.youth.banner.listener;

import android.view.View;

/**
 * Page click callback.
 */
public interface OnBannerListener {

    void OnBannerClick(View view, int position);
}
