/*
 * Checks Permissions.requestPermissions in three cases. With no activity up it returns false.
 * Permissions already granted are delivered to the callback only after the main looper runs.
 * Missing ones are requested with code 1008, and their callback is kept under a key until the
 * result for that code arrives.
 */
package app.permission;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;

import app.AppTestCase;

import com.almefen.funnyvoicechanger.activity.Test;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

public class PermissionsTest extends AppTestCase {
    public final List<int[]> results = new ArrayList<>();
    /**
     * Records each grant array it receives, in order, so results.get(0) is the first delivery.
     */
    public final Permissions.PermissionCallback callback = (permissions, grants) -> results.add(grants);

    @org.junit.Test
    public void grantedPermissionsArePostedToTheCallback() {
        String[] audio = {Manifest.permission.RECORD_AUDIO};
        // With no activity set up yet, the request is refused and returns false.
        assertFalse(Permissions.requestPermissions(audio, "", "", callback));
        Robolectric.buildActivity(Test.class).setup();
        // The permission is granted before asking, so the request can answer without any dialog.
        grant(Manifest.permission.RECORD_AUDIO);

        assertTrue(Permissions.requestPermissions(audio, "", "", callback));
        // Even an immediate grant reaches the callback only after idle().
        assertTrue(results.isEmpty());
        idle();
        assertArrayEquals(new int[]{PackageManager.PERMISSION_GRANTED}, results.get(0));
    }

    @org.junit.Test
    public void missingPermissionsWaitUnderTheirKeyUntilTheResultForCode1008() {
        Test activity = Robolectric.buildActivity(Test.class).setup().get();
        String[] storage = PermissionGroups.storage;
        int[] granted = {PackageManager.PERMISSION_GRANTED};

        assertTrue(Permissions.requestPermissions(storage, "", "", callback));
        // The key is the permission's name without its package prefix.
        assertEquals("WRITE_EXTERNAL_STORAGE", Permissions.buildKey(storage));
        assertEquals(callback, Permissions.callbacks.get("WRITE_EXTERNAL_STORAGE"));
        assertEquals(1008, shadowOf(activity).getLastRequestedPermission().requestCode);

        // A result under any other request code is ignored, so nothing arrives even after 300 ms.
        activity.onRequestPermissionsResult(1, storage, granted);
        idleFor(300);
        assertTrue(results.isEmpty());

        activity.onRequestPermissionsResult(1008, storage, granted);
        // The matching result removes the callback from its key at once, and the callback itself
        // runs only when the looper runs.
        assertNull(Permissions.callbacks.get("WRITE_EXTERNAL_STORAGE"));
        idleFor(300);
        assertArrayEquals(granted, results.get(0));
    }
}
