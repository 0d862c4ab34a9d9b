package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import app.AppTestCase;

import com.almefen.funnyvoicechanger.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class FeatureDialogTest extends AppTestCase {
    @Test
    public void closeButtonShowsAfterThreeSecondsAndDismissesTheDialog() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        FeatureDialog dialog = new FeatureDialog();
        assertTrue(dialog.showIfNotVisible());
        // Not idle(): the host lets the dialog's endless animations move its clock on.
        activity.getSupportFragmentManager().executePendingTransactions();
        assertTrue(dialog.getDialog().isShowing());
        assertTrue(dialog.player.isPlaying());
        assertEquals(View.INVISIBLE, dialog.closeButton2.getVisibility());

        idleFor(3000);
        assertEquals(View.VISIBLE, dialog.closeButton2.getVisibility());
        dialog.closeButton2.performClick();
        idle();

        assertFalse(dialog.isAdded());
        assertFalse(dialog.trialStarted);
    }
}
