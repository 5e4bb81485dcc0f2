/*
 * Adds a start hook and a background step whose return value replaces the raw data before
 * onSuccess.
 */
package com.dratelor.request;

/**
 * onStart在主线程最先回调; processOriginData在后台线程处理数据, 返回值交给onSuccess
 */
public interface ResponseExtendListener extends ResponseListener {

    void onStart();

    String processOriginData(String originData, boolean isCache);
}
