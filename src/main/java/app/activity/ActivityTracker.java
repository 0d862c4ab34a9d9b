/*
 * Keeps the shared ActivityStack's list ordered so that its last element is the most recently
 * created or resumed live activity, which is what getTopActivity returns. Once registered as
 * lifecycle callbacks, creation appends an activity, resumption moves it to the end and
 * destruction drops it; the other callbacks leave the list alone.
 */
package app.activity;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public class ActivityTracker implements Application.ActivityLifecycleCallbacks
{
    /// -------------------------------------------

    public final ActivityStack stack;

    /// -------------------------------------------

    public ActivityTracker(final ActivityStack stack)
    {
        // Every callback below changes this stack's activities list directly, so any code that
        // reads the same stack sees the changes at once.
        this.stack = stack;
    }

    /// -------------------------------------------
    /// -------------------------------------------
    /// -------------------------------------------

    @Override /* ActivityLifecycleCallbacks */
    public void onActivityCreated(final Activity activity, final Bundle savedInstanceState)
    {
        // A new activity becomes the top as soon as it is created, before it is resumed.
        this.stack.activities.addLast(activity);
    }

    @Override /* ActivityLifecycleCallbacks */
    public void onActivityDestroyed(final Activity activity)
    {
        // Removes the first equal element; an activity that is not in the list leaves it
        // unchanged.
        this.stack.activities.remove(activity);
    }

    @Override /* ActivityLifecycleCallbacks */
    public void onActivityResumed(final Activity activity)
    {
        // Removing before appending moves the activity instead of adding a duplicate: with [A, B],
        // resuming A gives [B, A], so A becomes the top.
        this.stack.activities.remove(activity);
        this.stack.activities.addLast(activity);
    }

    /// -------------------------------------------
    /// NOT IN USE

    @Override /* ActivityLifecycleCallbacks */
    public void onActivityStarted(final Activity activity) { }

    @Override /* ActivityLifecycleCallbacks */
    public void onActivityPaused(final Activity activity) { }

    @Override /* ActivityLifecycleCallbacks */
    public void onActivityStopped(final Activity activity) { }

    @Override /* ActivityLifecycleCallbacks */
    public void onActivitySaveInstanceState(final Activity activity, final Bundle outState) { }
}
