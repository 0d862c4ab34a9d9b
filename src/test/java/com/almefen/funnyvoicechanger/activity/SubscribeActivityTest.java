/*
 * Drives the subscribe screen: the close button appears after three seconds and, while
 * unsubscribed, leads to a permission dialog whose close button ends the screen, whose next button
 * swaps layouts and requests missing permissions, and which survives recreation; when subscribed,
 * close finishes every activity.
 */
package com.almefen.funnyvoicechanger.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;

import app.AppTestCase;
import app.config.BillingManager;
import app.dialog.PermissionDialog;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

public class SubscribeActivityTest extends AppTestCase {
    public SubscribeActivity open() {
        return Robolectric.buildActivity(SubscribeActivity.class).setup().get();
    }

    public PermissionDialog closeToDialog(SubscribeActivity activity) {
        // performClick runs the listener whatever the button's visibility, so no three-second wait
        // is needed here.
        activity.ivClose.performClick();
        idle();
        // Assumes the dialog is the first fragment; anything else fails the cast.
        return (PermissionDialog) activity.getSupportFragmentManager().getFragments().get(0);
    }

    @Test
    public void closeShowsAfterThreeSecondsAndLeadsThroughThePermissionDialog() {
        SubscribeActivity activity = open();
        assertEquals(View.INVISIBLE, activity.ivClose.getVisibility());
        idleFor(3000);
        assertEquals(View.VISIBLE, activity.ivClose.getVisibility());

        PermissionDialog dialog = closeToDialog(activity);
        assertTrue(dialog.isVisible());
        // The screen records that the dialog is showing.
        assertTrue(activity.dialogShowing);

        dialog.closeView.performClick();
        idle();
        assertFalse(dialog.isAdded());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void thePermissionDialogIsRestoredWhenTheScreenIsRecreated() {
        ActivityController<SubscribeActivity> controller =
                Robolectric.buildActivity(SubscribeActivity.class).setup();
        closeToDialog(controller.get());

        // The fragment manager saves the dialog with the activity's state and adds it back to the
        // new activity.
        controller.recreate();
        idle();
        assertTrue(controller.get().getSupportFragmentManager().getFragments().get(0) instanceof PermissionDialog);
    }

    @Test
    public void closeWhenSubscribedFinishesEveryActivity() {
        // Built first so the checks below show that close also finishes the main screen.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        SubscribeActivity activity = open();
        // An ITEM_ALREADY_OWNED result with a null purchase list is taken as subscribed, as the
        // asserts below show.
        BillingManager.getInstance().onPurchasesUpdated(
                BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED).build(), null);

        activity.ivClose.performClick();

        assertTrue(activity.isFinishing());
        assertTrue(main.isFinishing());
        assertTrue(activity.getSupportFragmentManager().getFragments().isEmpty());
    }

    @Test
    public void subscribeTapWhileUnpaidLeavesTheUserUnsubscribed() {
        SubscribeActivity activity = open();
        // No purchase completes, so the user stays unsubscribed and no dialog opens; the click
        // event is logged.
        activity.subscribeText.performClick();
        idle();
        assertFalse(BillingManager.getInstance().isSubscribed());
        assertTrue(activity.getSupportFragmentManager().getFragments().isEmpty());
        assertEquals("reportEvent pre_click", lastLog("AppMetrica"));
    }

    @Test
    public void permissionDialogNextSwapsLayoutsEnablesSubscribeAndAsksForMissingPermissions() {
        // RECORD_AUDIO is already granted, so it is left out of the request below.
        grant(Manifest.permission.RECORD_AUDIO);
        SubscribeActivity activity = open();
        PermissionDialog dialog = closeToDialog(activity);
        // The subscribe button stays disabled until next is pressed.
        assertFalse(dialog.subscribeText.isEnabled());
        assertEquals(View.GONE, dialog.secondLayout.getVisibility());

        dialog.nextButton.performClick();

        assertEquals(View.GONE, dialog.firstLayout.getVisibility());
        assertEquals(View.VISIBLE, dialog.secondLayout.getVisibility());
        assertTrue(dialog.subscribeText.isEnabled());
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The request goes out with code 1, listing only the two permissions not yet granted.
        assertEquals(1, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE},
                request.requestedPermissions);
    }
}
