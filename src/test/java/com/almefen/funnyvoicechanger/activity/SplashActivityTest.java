/*
 * Checks the splash screen's run: after idle its progress bar is full at 100, it has started the
 * main screen and then the subscribe screen while the user isn't subscribed, and it is finishing.
 */
package com.almefen.funnyvoicechanger.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.AppTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

public class SplashActivityTest extends AppTestCase {
    @Test
    public void opensMainThenSubscribeWhileNotSubscribedAndFinishes() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        idle();

        assertEquals(100, splash.progressBar.getProgress());
        assertEquals(List.of(".activity.MainActivity", ".activity.SubscribeActivity"), startedActivities());
        assertTrue(splash.isFinishing());
    }
}
