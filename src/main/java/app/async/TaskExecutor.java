/*
 * A process-wide singleton that pairs a main-thread Handler, used for posting, delaying and
 * removing callbacks, with a thread pool for background work.
 */
package app.async;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskExecutor {
    public Handler mainHandler;
    /**
     * Volatile for the double-checked creation in getInstance.
     */
    public static volatile TaskExecutor instance;
    public ThreadPoolExecutor executor;

    public TaskExecutor() {
        mainHandler = new Handler(Looper.getMainLooper());
        // 3 core and 7 maximum threads, with extra threads ending after 5000 ms idle; because
        // TaskQueue refuses normal offers, the pool starts new threads up to 7 before tasks queue
        // through the rejection handler.
        executor = new ThreadPoolExecutor(3, 7, 5000, TimeUnit.MILLISECONDS,
                new TaskQueue(null), new TaskThreadFactory(null), new QueueRejectionHandler(null));
    }

    public static TaskExecutor getInstance() {
        if (instance == null) {
            synchronized (TaskExecutor.class) {
                if (instance == null) {
                    instance = new TaskExecutor();
                }
            }
        }
        return instance;
    }

    public synchronized void post(Runnable runnable) {
        mainHandler.post(runnable);
    }

    public synchronized void postDelayed(Runnable runnable, long delay) {
        mainHandler.postDelayed(runnable, delay);
    }

    public synchronized <Param, Result> void execute(Param param, Task<Param, Result> task) {
        task.input = param;
        executor.execute(task);
    }

    public synchronized void execute(Runnable runnable) {
        executor.execute(runnable);
    }

    public synchronized void cancelPost(Runnable runnable) {
        mainHandler.removeCallbacks(runnable);
    }
}
