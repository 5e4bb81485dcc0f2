/*
 * Result callback with one success path carrying a cache flag and one error path with a code.
 */
package com.dratelor.request;

/**
 * 请求结果, 在主线程回调
 */
public interface ResponseListener {

    void onSuccess(String result, boolean isCache);

    void onError(int code, String msg);
}
