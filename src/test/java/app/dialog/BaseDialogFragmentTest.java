/*
 * Checks BaseDialogFragment in two ways. A dismiss requested before the dialog is showing is
 * queued and then carried out once it is shown. Its options are restored onto the new instance
 * that the fragment manager builds when the activity is recreated.
 */
package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import app.AppTestCase;

import com.almefen.funnyvoicechanger.R;
import com.almefen.funnyvoicechanger.activity.Test;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

public class BaseDialogFragmentTest extends AppTestCase {
    @org.junit.Test
    public void aDismissBeforeResumeWaitsForTheResume() {
        // setup() drives the activity to resumed before any dialog is shown.
        Robolectric.buildActivity(Test.class).setup();
        BaseDialogFragment dialog = new BaseDialogFragment(R.layout.test);
        // The dialog is not shown yet, so the dismiss is queued as one pending action rather than
        // acted on.
        dialog.dismissSafely();
        assertEquals(1, dialog.pendingActions.size());

        assertTrue(dialog.showIfNotVisible());
        // Running the looper lets the show go through, the queued dismiss then runs, and the
        // dialog ends up empty-handed and no longer added.
        idle();

        assertTrue(dialog.pendingActions.isEmpty());
        assertFalse(dialog.isAdded());
    }

    @org.junit.Test
    public void optionsAreSavedAndRestoredWhenTheActivityIsRecreated() {
        ActivityController<Test> controller = Robolectric.buildActivity(Test.class).setup();
        BaseDialogFragment dialog = new BaseDialogFragment(R.layout.test);
        dialog.closeButton = true;
        dialog.leftButtonId = 3;
        dialog.itemNames = new ArrayList<>(List.of("a"));
        dialog.numberIds = new ArrayList<>(List.of(5));
        dialog.showIfNotVisible();
        idle();

        // Recreation destroys the activity and builds a new one, whose fragment manager restores
        // the dialog as a new instance.
        controller.recreate();
        idle();

        // The restored dialog is the only fragment, and its fields can have come only from saved
        // state, since it is not the same object.
        BaseDialogFragment restored = (BaseDialogFragment) controller.get().getSupportFragmentManager().getFragments().get(0);
        assertNotSame(dialog, restored);
        assertEquals(R.layout.test, restored.layoutResId);
        assertTrue(restored.closeButton);
        assertEquals(3, restored.leftButtonId);
        assertEquals(List.of("a"), restored.itemNames);
        assertEquals(List.of(5), restored.numberIds);
    }
}
