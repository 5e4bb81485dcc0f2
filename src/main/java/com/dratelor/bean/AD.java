/*
 * Ad record read from and written to JSON with fastjson. The native ad object is attached at
 * runtime and kept out of serialization by the annotation on its getter.
 */
package com.dratelor.bean;

import com.alibaba.fastjson.annotation.JSONField;
import com.kyview.natives.NativeAdInfo;

/**
 * 广告
 */
public class AD {
    public int adNo;
    public int latestPicVer;
    public boolean isPicUpdate;
    /**
     * 0: 首页轮播
     */
    public int field;
    public String linkUrl;
    public String picUrl;

    private NativeAdInfo adInfo;

    @JSONField(serialize = false)
    public NativeAdInfo getAdInfo() {
        return adInfo;
    }

    public void setAdInfo(NativeAdInfo adInfo) {
        this.adInfo = adInfo;
    }
}
