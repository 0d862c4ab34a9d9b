/*
 * Links a settled promise to a promise-returning step: source errors and cancellations go to
 * target, and on success the function's returned promise passes its own outcome unchanged to
 * nextPromise.
 */
package app.async;

public class ChainListener implements Promise.Listener {
    public final Promise target;
    public final Promise.Function function;
    public final Promise nextPromise;

    public ChainListener(Promise src, Promise target, Promise.Function function, Promise next) {
        this.target = target;
        this.function = function;
        this.nextPromise = next;
    }

    @Override
    public void onComplete(Promise promise) {
        if (promise.hasError()) {
            //! forward error
            this.target.setError(promise.error);
        } else if (promise.cancelled) {
            this.target.tryCancel();
        } else {
            try {
                // A non-Promise return fails this cast and, like any exception the function
                // throws, sets target's error.
                Promise next = (Promise) this.function.apply(promise.value);
                next.then(this.nextPromise, new Promise.Function() {
                    @Override
                    public Object apply(Object v) {
                        return v;
                    }
                });
            } catch (Exception e) {
                this.target.setError(e);
            }
        }
    }
}
