/*
 * Checks the test screen's seek bar pitch; the activity class is named Test, so JUnit's annotation
 * is written out in full.
 */
package com.almefen.funnyvoicechanger.activity;

import static org.junit.Assert.assertEquals;

import app.AppTestCase;

import org.robolectric.Robolectric;

public class TestScreenTest extends AppTestCase {
    @org.junit.Test
    public void seekBarSetsThePitchTheButtonPlaysWith() {
        Test screen = Robolectric.buildActivity(Test.class).setup().get();
        screen.seekBar.setProgress(2);
        screen.playButton.performClick();
        // Seek bar progress 2 becomes pitch 0.2.
        assertEquals("play file:///android_asset/he.m4a type=1 pitch=0.2", lastLog("VoiceUtils"));
    }
}
