/*
 * Checks Promise: it settles only once, then() forwards values, errors and cancellation, listeners
 * run only when the main looper runs, a listened promise times out, and the blocking get calls
 * report each outcome.
 */
package app.async;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import app.AppTestCase;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class PromiseTest extends AppTestCase {
    @Test
    public void theFirstOfResultErrorAndCancelWins() {
        Promise<String> result = new Promise<>();
        assertTrue(result.setResult("a"));
        // Once a result is set, a later error or cancel is refused and returns false.
        assertFalse(result.setError(new Exception()));
        assertFalse(result.tryCancel());
        assertTrue(result.isSucceeded());
        assertEquals("a", result.value);

        Promise<String> cancelled = new Promise<>();
        assertTrue(cancelled.tryCancel());
        assertFalse(cancelled.setResult("a"));
        assertFalse(cancelled.isSucceeded());
        // A null error is refused, so a promise cannot be settled with setError(null).
        assertFalse(new Promise<String>().setError(null));
    }

    @Test
    public void thenForwardsValueErrorAndCancelAndListenersRunOnTheMainLooper() {
        Promise<Integer> source = new Promise<>();
        Promise<Integer> doubled = new Promise<>();
        // then feeds the source's value through the function into the target promise, so a result
        // of 21 arrives as 42.
        source.then(doubled, v -> v * 2);
        List<Integer> heard = new ArrayList<>();
        doubled.addListener(p -> heard.add(p.value));
        source.setResult(21);
        // Listeners are not called at the moment the result is set; they run only after idle()
        // lets the main looper run.
        assertTrue(heard.isEmpty());
        idle();
        assertEquals(List.of(42), heard);

        Promise<Integer> failing = new Promise<>();
        Promise<Integer> failed = new Promise<>();
        // On error the mapping function is skipped, and the same exception object reaches the
        // target promise, as the assertSame below requires.
        failing.then(failed, v -> v);
        Exception error = new Exception("x");
        failing.setError(error);
        Promise<Integer> cancelling = new Promise<>();
        Promise<Integer> cancelled = new Promise<>();
        cancelling.then(cancelled, v -> v);
        cancelling.tryCancel();
        idle();
        assertSame(error, failed.error);
        assertTrue(cancelled.isCancelled());
    }

    @Test
    public void aListenedPromiseTimesOutWithAnError() {
        Promise<String> promise = new Promise<>();
        // Set before the listener is added; the promise is still open at 500 ms and holds a
        // TimeoutException by 1500 ms.
        promise.timeoutMillis = 1000;
        promise.addListener(p -> { });
        idleFor(500);
        assertFalse(promise.isDone());
        idleFor(1000);
        assertTrue(promise.error instanceof TimeoutException);
    }

    @Test
    public void getWithATimeoutThrowsUntilDoneThenGivesTheValueOrError() throws Exception {
        Promise<String> promise = new Promise<>();
        try {
            // An unsettled promise makes the timed get throw TimeoutException instead of
            // returning.
            promise.get(10, TimeUnit.MILLISECONDS);
            fail();
        } catch (TimeoutException expected) {
        }
        // A result set from another thread wakes the get that is waiting on this thread.
        new Thread(() -> promise.setResult("late")).start();
        assertEquals("late", promise.get(5, TimeUnit.SECONDS));

        Promise<String> failed = new Promise<>();
        new Thread(() -> failed.setError(new IllegalStateException())).start();
        try {
            failed.get(5, TimeUnit.SECONDS);
            fail();
        } catch (ExecutionException expected) {
            // The stored error comes back wrapped in an ExecutionException, with the original
            // exception as its cause.
            assertTrue(expected.getCause() instanceof IllegalStateException);
        }
    }

    @Test
    public void getOnAFinishedPromiseThrowsItsErrorOrCancel() throws Exception {
        Promise<String> failed = new Promise<>();
        failed.setError(new IllegalStateException());
        try {
            failed.get();
            fail();
        } catch (ExecutionException expected) {
            assertTrue(expected.getCause() instanceof IllegalStateException);
        }
        Promise<String> cancelled = new Promise<>();
        cancelled.tryCancel();
        try {
            // A cancelled promise makes get throw CancellationException rather than
            // ExecutionException.
            cancelled.get(5, TimeUnit.SECONDS);
            fail();
        } catch (CancellationException expected) {
        }
    }
}
