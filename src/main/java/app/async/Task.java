/*
 * A runnable that runs twice: on a pool thread it stores doInBackground's result and posts itself
 * to the main thread, where the second run passes that result to onResult.
 */
package app.async;

import android.os.Looper;

public abstract class Task<Param, Result> implements Runnable {
    public Param input;
    public Result result;

    @Override
    public final void run() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            result = doInBackground(input);
            TaskExecutor.getInstance().post(this);
        } else {
            onResult(result);
        }
    }

    public abstract void onResult(Result res);

    public abstract Result doInBackground(Param input);
}
