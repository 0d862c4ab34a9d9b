package app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import app.activity.ActivityStack;
import app.async.TaskExecutor;
import app.config.AppVariant;
import app.config.BillingManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.LinkedList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The app as Robolectric starts it for each test, from the manifest; the app's singletons are
 * reset after each test, since the host keeps static state from one test to the next.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    @Before
    public void giveMediaALength() {
        // Gives every media source a 1000 ms length and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    @After
    public void resetSingletons() {
        // getInstance then builds a new BillingManager in the next test.
        BillingManager.instance = null;
        AppVariant.initialized = false;
        AppVariant.pendingTasks.clear();
        // Only the list is cleared. The shared stack object itself is kept.
        ActivityStack.instance.activities.clear();
        TaskExecutor.instance = null;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper until the condition holds, for work that other threads post to it. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Tries up to 500 rounds of a real 10 ms sleep, about five seconds, so other threads can
        // post work before the assertion decides.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The activities started so far, in the order started. */
    public static List<String> startedActivities() {
        LinkedList<String> started = new LinkedList<>();
        // The host returns intents newest first, so each one is put at the front to restore the
        // start order.
        for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            // Intents without a component are skipped.
            if (intent.getComponent() != null) {
                started.addFirst(intent.getComponent().getShortClassName());
            }
        }
        return started;
    }

    public static String lastLog(String tag) {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(tag);
        // Returns null when the tag has no logs, and otherwise the newest message.
        return logs.isEmpty() ? null : logs.get(logs.size() - 1).msg;
    }

    public static void grant(String... permissions) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    public static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }
}
