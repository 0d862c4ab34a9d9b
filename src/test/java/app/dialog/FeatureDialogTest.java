/*
 * Shows FeatureDialog over the main screen and checks three things: its close button appears only
 * after three seconds and closes the dialog, dismissing it stops its pulse animation, and a dialog
 * whose activity is destroyed before its view exists goes away without failing.
 */
package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import app.AppTestCase;

import com.almefen.funnyvoicechanger.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class FeatureDialogTest extends AppTestCase {
    /** Shows the dialog over the main screen. */
    public static FeatureDialog show() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        FeatureDialog dialog = new FeatureDialog();
        // Returns true because the dialog is not yet visible.
        assertTrue(dialog.showIfNotVisible());
        // Not idle(): the host lets the dialog's endless animations move its clock on.
        activity.getSupportFragmentManager().executePendingTransactions();
        return dialog;
    }

    @Test
    public void closeButtonShowsAfterThreeSecondsAndDismissesTheDialog() {
        FeatureDialog dialog = show();
        assertTrue(dialog.getDialog().isShowing());
        assertTrue(dialog.player.isPlaying());
        // The close button starts hidden while the player is already playing.
        assertEquals(View.INVISIBLE, dialog.closeView.getVisibility());

        // Moving the clock forward by 3000 ms is what makes the close button visible.
        idleFor(3000);
        assertEquals(View.VISIBLE, dialog.closeView.getVisibility());
        dialog.closeView.performClick();
        idle();

        assertFalse(dialog.isAdded());
        // Closing with the button does not start the trial.
        assertFalse(dialog.trialStarted);
    }

    @Test
    public void dismissingTheDialogStopsItsPulse() {
        FeatureDialog dialog = show();
        assertTrue(dialog.pulseSet.isRunning());

        // Running the manager's pending transactions makes the dismissal take effect at once,
        // without idling the looper.
        dialog.dismissSafely();
        dialog.getParentFragmentManager().executePendingTransactions();
        assertFalse(dialog.pulseSet.isRunning());
    }

    @Test
    public void aDialogDestroyedBeforeItsViewIsBuiltClosesQuietly() {
        // Only create() is called, so the activity never starts and the dialog's view is never
        // built, as the null check shows.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
        FeatureDialog dialog = new FeatureDialog();
        dialog.show(controller.get().getSupportFragmentManager(), "feature");
        controller.get().getSupportFragmentManager().executePendingTransactions();
        assertNull(dialog.getView());

        controller.destroy();
        // Either the dialog is being removed or it is already detached; the test accepts both as
        // long as destroying the activity does not throw.
        assertTrue(dialog.isRemoving() || !dialog.isAdded());
    }
}
