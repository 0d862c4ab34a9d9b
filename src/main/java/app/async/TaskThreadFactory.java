package app.async;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Makes the pool's threads, numbered in the order they are made.
 */
public class TaskThreadFactory implements ThreadFactory {
    public final AtomicInteger count = new AtomicInteger();

    public TaskThreadFactory(String s) {
    }

    @Override
    public Thread newThread(Runnable r) {
        // Numbering starts at 1, so the first thread is named task-1 and the second task-2.
        return new Thread(r, "task-" + count.incrementAndGet());
    }
}
