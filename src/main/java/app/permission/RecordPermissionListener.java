package app.permission;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Tells the callback whether every permission asked for was granted; the context argument is not
 * kept.
 */
public class RecordPermissionListener implements Permissions.PermissionCallback {
    public final PermissionGroups.Callback callback;

    public RecordPermissionListener(PermissionGroups.Callback callback, Context context) {
        this.callback = callback;
    }

    @Override
    public void onRequestResult(String[] permissions, int[] results) {
        // Starts as true, so an empty results array counts as granted, and any single denial gives
        // false.
        boolean granted = true;
        for (int result : results) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                granted = false;
            }
        }
        callback.onPermissionResult(granted);
    }
}
