/*
 * Handler that is also told when the content has returned after refreshComplete.
 */
package com.dratelor.base.refresh;

public interface PtrHandlerExtend extends PtrHandler {

    /**
     * 刷新完成后回弹结束
     */
    void onPtrScrollFinish();
}
