/*
 * Base for background jobs. run calls doInBackground on the worker thread unless the task is
 * already cancelled, then posts onFinish to the main handler. cancel interrupts a running thread,
 * or posts the finish itself when no thread is running. postDelay schedules a task on the main
 * handler and keeps each pending runnable, so removeAllTask can drop every delayed task that has
 * not fired yet.
 */
package com.dratelor.base.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 后台任务: doInBackground在后台线程执行, onFinish在主线程执行
 */
public abstract class SimpleTask {
    private static final List<Runnable> sDelayTasks = new ArrayList<>();

    private volatile Thread mThread;
    private volatile boolean isCancelled;
    private volatile boolean isDone;
    private boolean isFinished;

    public abstract void doInBackground();

    public abstract void onFinish(boolean canceled);

    void run() {
        mThread = Thread.currentThread();
        if (!isCancelled) {
            doInBackground();
        }
        // Cleared before isDone is set, so a later cancel posts the finish instead of interrupting
        // a thread that has moved on.
        mThread = null;
        isDone = true;
        postFinish();
    }

    private void postFinish() {
        BackgroundHandler.sMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Both run and cancel can post this runnable; the flag lets only the first one to
                // reach the main thread call onFinish.
                if (!isFinished) {
                    isFinished = true;
                    onFinish(isCancelled);
                }
            }
        });
    }

    public void cancel() {
        isCancelled = true;
        Thread thread = mThread;
        if (thread != null) {
            thread.interrupt();
        } else {
            postFinish();
        }
    }

    /**
     * Clears all three flags so the same instance can be executed again and onFinish can fire once
     * more.
     */
    public void restart() {
        isCancelled = false;
        isDone = false;
        isFinished = false;
    }

    public boolean isCancelled() {
        return isCancelled;
    }

    public boolean isDone() {
        return isDone;
    }

    public static void postDelay(final SimpleTask task, long delay) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                sDelayTasks.remove(this);
                BackgroundHandler.execute(task);
            }
        };
        sDelayTasks.add(runnable);
        BackgroundHandler.sMainHandler.postDelayed(runnable, delay);
    }

    public static void removeAllTask() {
        for (Runnable runnable : sDelayTasks) {
            BackgroundHandler.sMainHandler.removeCallbacks(runnable);
        }
        sDelayTasks.clear();
    }
}
