/*
 * Base for fragments. Messages sent to mHandler reach onHandler on the main thread, and subclasses
 * must also take native-layer notifications through onNotify. Debug text is always logged but
 * shown as a toast only when the "LITTLE" preference is on.
 */
package com.dratelor.base;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;

import com.dratelor.base.utils.MyLog;
import com.dratelor.base.utils.MySharedPreference;
import com.dratelor.base.utils.ToastUtil;

/**
 * Fragment基类: mHandler把消息交给主线程的onHandler
 */
public abstract class BaseFragment extends Fragment {

    protected Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            onHandler(msg.what, msg.arg1, msg.arg2, msg.obj);
        }
    };

    /**
     * 调试信息, 调试门打开时提示, 任意线程可调用
     */
    protected void showDebugMsg(String msg) {
        MyLog.v(getClass().getSimpleName(), msg);
        // The context check skips the toast once the fragment is detached.
        if (MySharedPreference.getBoolean("LITTLE") && getContext() != null) {
            ToastUtil.show(getContext(), msg);
        }
    }

    public abstract void onNotify(int what, int arg1, int arg2, Object obj);

    public abstract void onHandler(int what, int arg1, int arg2, Object obj);
}
