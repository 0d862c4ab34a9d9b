package app.async;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

// offer() always refuses so the pool grows to its maximum size; rejected tasks are queued via forceOffer()
public class TaskQueue<T> extends LinkedBlockingQueue<T> {
    public TaskQueue(QueueOptions options) {
        super();
    }

    public TaskQueue() {
        super();
    }

    public boolean forceOffer(T e) {
        return super.offer(e);
    }

    /**
     * Returning false makes ThreadPoolExecutor add a thread or reject the task, and rejection then
     * queues it through the handler.
     */
    @Override
    public boolean offer(T t) {
        return false;
    }

    @Override
    public boolean offer(T t, long timeout, TimeUnit unit) {
        return false;
    }
}
