/*
 * Floods the shared executor with eight tasks that all block on one latch. It then checks that
 * seven of them run on their own threads and the eighth waits in the queue, and that all eight
 * finish once the latch is released.
 */
package app.async;

import static org.junit.Assert.assertEquals;

import app.AppTestCase;

import org.junit.Test;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskQueueTest extends AppTestCase {
    @Test
    public void thePoolGrowsToSevenThreadsBeforeWorkQueuesAndQueuedWorkStillRuns() throws Exception {
        ThreadPoolExecutor pool = TaskExecutor.getInstance().executor;
        CountDownLatch release = new CountDownLatch(1);
        CountDownLatch done = new CountDownLatch(8);
        for (int i = 0; i < 8; i++) {
            TaskExecutor.getInstance().execute(() -> {
                try {
                    release.await();
                } catch (InterruptedException e) {
                    // An interrupted task returns without counting down, which would make
                    // done.await fail.
                    return;
                }
                done.countDown();
            });
        }
        // Seven tasks get threads before any task is queued, so only the eighth waits.
        assertEquals(7, pool.getPoolSize());
        assertEquals(1, pool.getQueue().size());

        release.countDown();
        assertEquals(true, done.await(5, TimeUnit.SECONDS));
    }
}
