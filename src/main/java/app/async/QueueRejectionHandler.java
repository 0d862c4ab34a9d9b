/*
 * Handles a task the pool rejects by appending it to the pool's TaskQueue through forceOffer,
 * bypassing the offer override that always refuses.
 */
package app.async;

import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;

public class QueueRejectionHandler implements RejectedExecutionHandler {
    public QueueRejectionHandler(String s) {
    }

    @Override
    public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
        TaskQueue queue = (TaskQueue) executor.getQueue();
        queue.forceOffer(r);
    }
}
