package app.permission;

import android.Manifest;

public class PermissionGroups {
    /** The storage permissions a recording needs to be written. */
    public static final String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Gets one answer for a whole request: true only when every permission asked for was granted.
     */
    public interface Callback {
        void onPermissionResult(boolean granted);
    }
}
