/*
 * Checks the app's remote-config start-up: the product id reads its default, and tasks queued
 * before initialization run once and leave the queue when idle lets the config finish.
 */
package com.almefen.funnyvoicechanger.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.AppTestCase;
import app.config.AppVariant;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class FunnyVoiceApplicationTest extends AppTestCase {
    @Test
    public void productIdIsRemoteConfigDefaultAndQueuedTasksRunOnceRemoteConfigCompletes() {
        assertEquals("com.funnyvoice.free", AppVariant.getProductId());
        // Nothing has completed before the test lets the main looper run.
        assertFalse(AppVariant.initialized);
        List<String> ran = new ArrayList<>();
        AppVariant.pendingTasks.add(() -> ran.add("task"));

        idle();

        assertTrue(AppVariant.initialized);
        assertEquals(List.of("task"), ran);
        assertTrue(AppVariant.pendingTasks.isEmpty());
    }
}
