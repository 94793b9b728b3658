/*
 * Runs background tasks on one shared pool and posts UI tasks to the main thread.
 */
package cn.alletia.nga.library.thread;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class TaskExecutor {
    /**
     * Reuses idle threads and adds new ones without limit when all threads are busy.
     */
    private static final ExecutorService pool = Executors.newCachedThreadPool();
    private static Handler uiHandler;

    private TaskExecutor() {
    }

    public static void executeTask(Runnable task) {
        pool.execute(task);
    }

    public static synchronized void runTaskOnUiThread(Runnable task) {
        if (uiHandler == null) {
            // Created on first use and bound to the main looper, whichever thread makes the call.
            uiHandler = new Handler(Looper.getMainLooper());
        }
        uiHandler.post(task);
    }
}
