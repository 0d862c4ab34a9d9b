/*
 * A one-shot future: the first of setResult, setError or tryCancel settles it, and later calls
 * return false. Listeners from addListener wait in pendingCallbacks. On settling, copies of the
 * outcome's list and of pendingCallbacks are run on the main thread through TaskExecutor, and
 * every list is cleared. get() blocks on lock, which each settling method notifies. When
 * timeoutMillis is positive, the first listener starts a timer that settles with a
 * TimeoutException if nothing has settled first.
 */
package app.async;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

//! if timeout, will subject to set error.
public class Promise<T> implements Future<T> {
    /**
     * Outcome-specific listeners; on settling, a copy of the matching list is notified before the
     * copy of pendingCallbacks.
     */
    public List<Listener<T>> successCallbacks = new ArrayList<>();
    public List<Listener<T>> failureCallbacks = new ArrayList<>();
    public List<Listener<T>> cancelCallbacks = new ArrayList<>();
    public List<Listener<T>> pendingCallbacks = new ArrayList<>();

    public T value;
    public Exception error;
    public final Object lock = new Object();
    /**
     * Volatile so the unlocked checks in addListener, isSucceeded and the settling methods see a
     * settle made on another thread.
     */
    public volatile boolean done = false;
    public boolean cancelled = false;

    public long startTime = 0;
    /**
     * Zero or less disables the timeout; its clock starts at startTime, which the first
     * addListener call sets.
     */
    public long timeoutMillis = 0;
    public Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            setError(new TimeoutException("Wait timeout"));
        }
    };

    public Promise<T> addListener(Listener<T> listener) {
        //! we can skip locking if done.
        if (!done) {
            if (startTime == 0) {
                startTime = System.currentTimeMillis();
                scheduleTimeout();
            }
            // Rechecking done under the lock means a settle between the first check and here is
            // not missed; the listener is then notified directly below.
            synchronized (lock) {
                //! check again since it may update by another thread
                if (!done) {
                    pendingCallbacks.add(listener);
                    return this;
                }
            }
        }
        // An already settled promise still notifies through a main-thread post, never
        // synchronously on the caller's thread.
        notifyCallbacks(Collections.singletonList(listener));
        return this;
    }

    public boolean isSucceeded() {
        return done && !cancelled && !hasError();
    }

    @Override
    public T get() throws InterruptedException, ExecutionException {
        if (isSucceeded()) {
            return value;
        }
        synchronized (lock) {
            //! check again since it may update by another thread
            if (hasError()) {
                throw new ExecutionException(error);
            }
            if (cancelled) {
                throw new CancellationException();
            }
            if (done) {
                return value;
            }
            lock.wait();
        }
        if (cancelled) {
            throw new CancellationException();
        }
        if (hasError()) {
            throw new ExecutionException(error);
        }
        return value;
    }

    @Override
    public T get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        if (isSucceeded()) {
            return value;
        }
        synchronized (lock) {
            //! check again since it may update by another thread
            if (hasError()) {
                throw new ExecutionException(error);
            }
            if (cancelled) {
                throw new CancellationException();
            }
            if (done) {
                return value;
            }
            // unit.toMillis truncates, so a timeout under one millisecond becomes 0, which
            // Object.wait treats as waiting without limit.
            lock.wait(unit.toMillis(timeout));
        }
        // Still not done after the wait means the limit passed; this is reported as
        // TimeoutException without settling the promise.
        if (!done) {
            throw new TimeoutException("Wait timeout");
        }
        if (cancelled) {
            throw new CancellationException();
        }
        if (hasError()) {
            throw new ExecutionException(error);
        }
        return value;
    }

    public final void cancelTimeout() {
        TaskExecutor.getInstance().cancelPost(timeoutTask);
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        return tryCancel();
    }

    public boolean tryCancel() {
        if (done) {
            return false;
        }
        cancelTimeout();

        List<Listener<T>> toNotify;
        List<Listener<T>> pendings;
        synchronized (lock) {
            if (done) {
                return false;
            }

            // Both flags are set under the lock, so waiters woken by notifyAll and the rechecks in
            // other settling methods see a consistent state.
            cancelled = true;
            done = true;
            toNotify = new ArrayList<>(cancelCallbacks);
            pendings = new ArrayList<>(pendingCallbacks);
            lock.notifyAll();
        }
        // Lists are cleared after the copies are taken, so the copies still reach their listeners
        // while the promise no longer holds them.
        clearCallbacks();
        notifyCallbacks(toNotify);
        notifyCallbacks(pendings);
        return true;
    }

    public boolean setError(Exception error) {
        // A null error is refused because hasError tests error != null; accepting it would mark
        // the promise done and make it look like a success with a null value.
        if (done || error == null) {
            return false;
        }
        cancelTimeout();

        List<Listener<T>> toNotify;
        List<Listener<T>> pendings;
        synchronized (lock) {
            if (done) {
                return false;
            }
            this.error = error;
            done = true;
            toNotify = new ArrayList<>(failureCallbacks);
            pendings = new ArrayList<>(pendingCallbacks);
            lock.notifyAll();
        }
        clearCallbacks();
        notifyCallbacks(toNotify);
        notifyCallbacks(pendings);
        return true;
    }

    public boolean setResult(T res) {
        if (done) {
            return false;
        }
        cancelTimeout();

        List<Listener<T>> toNotify;
        List<Listener<T>> pendings;
        synchronized (lock) {
            if (done) {
                return false;
            }
            this.value = res;
            done = true;
            toNotify = new ArrayList<>(successCallbacks);
            pendings = new ArrayList<>(pendingCallbacks);
            lock.notifyAll();
        }
        clearCallbacks();
        notifyCallbacks(toNotify);
        notifyCallbacks(pendings);
        return true;
    }

    public final void clearCallbacks() {
        this.successCallbacks.clear();
        this.failureCallbacks.clear();
        this.cancelCallbacks.clear();
        this.pendingCallbacks.clear();
    }

    /**
     * Posts one main-thread task that calls each listener in list order with this promise.
     */
    public final void notifyCallbacks(final List<Listener<T>> listeners) {
        final Promise self = this;
        TaskExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                for (Listener<T> l : listeners) {
                    l.onComplete(self);
                }
            }
        });
    }

    public boolean hasError() {
        return error != null;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public boolean isDone() {
        return done;
    }

    public static interface Listener<T> {
        void onComplete(Promise<T> promise);
    }

    public static interface Function<R, T> {
        R apply(T v);
    }

    /**
     * Settles the given promise with function's result when this promise succeeds, and forwards an
     * error or a cancellation.
     */
    public <O> void then(Promise<O> promise, Function<O, T> function) {
        this.addListener(new ThenListener(this, promise, function));
    }

    /**
     * Example: with timeoutMillis 3000 and 1200 ms elapsed since startTime, timeoutTask is posted
     * with an 1800 ms delay; with 3500 ms elapsed, it runs at once on the thread pool.
     */
    public final void scheduleTimeout() {
        if (startTime > 0 && timeoutMillis > 0) {
            long diff = System.currentTimeMillis() - startTime;
            if (diff < timeoutMillis) {
                TaskExecutor.getInstance().postDelayed(timeoutTask, timeoutMillis - diff);
            } else {
                TaskExecutor.getInstance().execute(timeoutTask);
            }
        }
    }
}
