/*
 * Checks that ActivityTracker keeps ActivityStack's top in step with lifecycle callbacks: creating
 * or resuming an activity puts it on top, and destroying it removes it.
 */
package app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;

import app.AppTestCase;

import org.junit.Test;

public class ActivityTrackerTest extends AppTestCase {
    @Test
    public void theTopIsTheLastCreatedOrResumedUntilItIsDestroyed() {
        ActivityStack stack = new ActivityStack();
        ActivityTracker tracker = new ActivityTracker(stack);
        Activity first = new Activity();
        Activity second = new Activity();
        assertNull(stack.getTopActivity());

        tracker.onActivityCreated(first, null);
        tracker.onActivityCreated(second, null);
        assertSame(second, stack.getTopActivity());
        // Resuming an activity that is already tracked moves it to the top without adding it a
        // second time, so the size stays at 2.
        tracker.onActivityResumed(first);
        assertSame(first, stack.getTopActivity());
        assertEquals(2, stack.activities.size());
        tracker.onActivityDestroyed(first);
        assertSame(second, stack.getTopActivity());
    }
}
