/*
 * Maps a settled promise onto next: errors and cancellations are passed on, and a success is
 * transformed by function and set as next's result.
 */
package app.async;

public class ThenListener implements Promise.Listener {
    public final Promise next;
    public final Promise.Function function;

    public ThenListener(Promise src, Promise next, Promise.Function function) {
        this.next = next;
        this.function = function;
    }

    @Override
    public void onComplete(Promise promise) {
        if (promise.hasError()) {
            //! forward error
            this.next.setError(promise.error);
        } else if (promise.cancelled) {
            this.next.tryCancel();
        } else {
            try {
                // An exception from function becomes next's error instead of escaping the
                // main-thread listener loop.
                Object res = this.function.apply(promise.value);
                this.next.setResult(res);
            } catch (Exception e) {
                this.next.setError(e);
            }
        }
    }
}
