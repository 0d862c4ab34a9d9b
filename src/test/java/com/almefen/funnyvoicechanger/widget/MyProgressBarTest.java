/*
 * Checks that the custom progress bar ignores touches until setTouch(true); the same touch-down
 * event is sent before and after, so only that flag changes the result.
 */
package com.almefen.funnyvoicechanger.widget;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import app.AppTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class MyProgressBarTest extends AppTestCase {
    @Test
    public void touchesAreRefusedUntilTouchIsEnabled() {
        MyProgressBar bar = new MyProgressBar(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet().build());
        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0);
        // A bar built from an empty attribute set refuses the touch by default.
        assertFalse(bar.onTouchEvent(down));
        bar.setTouch(true);
        assertTrue(bar.onTouchEvent(down));
    }
}
