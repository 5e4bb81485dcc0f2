package com.dratelor.ap;

import android.support.v4.app.Fragment;

/**
 * 热点配置步骤的基类, 返回键先交给当前步骤处理
 */
public abstract class BackHandledFragment extends Fragment {

    /**
     * @return true表示已处理返回键
     */
    protected abstract boolean onBackPressed();
}
