/*
 * Holds a permission request's names and grant codes so that the result can be handed to its
 * callback later, by whatever runs this Runnable.
 */
package app.permission;

/**
 * Hands a permission request's result to its callback when run.
 */
public class PermissionResult implements Runnable {
    public final Permissions.PermissionCallback callback;
    public final String[] permissions;
    public final int[] grantResults;

    public PermissionResult(Permissions.PermissionCallback callback, String[] permissions, int[] grantResults) {
        this.callback = callback;
        this.permissions = permissions;
        this.grantResults = grantResults;
    }

    @Override
    public void run() {
        callback.onRequestResult(permissions, grantResults);
    }
}
