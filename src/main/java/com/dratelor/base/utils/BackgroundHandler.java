/*
 * Runs work on one shared cached thread pool, which creates threads as needed and reuses idle
 * ones. Both overloads return at once, and the work runs later on a pool thread.
 */
package com.dratelor.base.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 后台线程执行任务, SimpleTask的onFinish回到主线程
 */
public class BackgroundHandler {
    private static final ExecutorService sExecutor = Executors.newCachedThreadPool();
    /**
     * Bound to the main looper and visible to other classes in this package.
     */
    static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    public static void execute(Runnable runnable) {
        sExecutor.execute(runnable);
    }

    public static void execute(final SimpleTask task) {
        sExecutor.execute(new Runnable() {
            @Override
            public void run() {
                task.run();
            }
        });
    }
}
