/*
 * Requests runtime permissions from the top activity. If all are already granted, the result is
 * reported at once through a main-thread post. Otherwise the callback is stored in callbacks under
 * a key built from the permission names, and the system request is made with code 1008, after a
 * rationale dialog when one is called for and a message is given.
 */
package app.permission;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.activity.ActivityStack;
import app.async.TaskExecutor;

import com.almefen.funnyvoicechanger.R;
import com.almefen.funnyvoicechanger.app.FunnyVoiceApplication;

import java.util.HashMap;

public class Permissions {
    public static interface PermissionCallback {
        void onRequestResult(String[] permissions, int[] results);
    }

    /**
     * A shared map guarded by synchronizing on itself; a second request for the same names
     * replaces the earlier callback.
     */
    public static HashMap<String, PermissionCallback> callbacks = new HashMap<String, PermissionCallback>();

    /**
     * Returns false only when there is no top activity; every other path returns true, whether or
     * not anything is granted yet.
     */
    public static boolean requestPermissions(final String[] permissions, String title, String message, final PermissionCallback callback) {
        final Activity current = ActivityStack.instance.getTopActivity();
        if (current == null) {
            return false;
        }

        final FunnyVoiceApplication application = FunnyVoiceApplication.instance;
        boolean rationale = false;
        boolean allGranted = true;
        final int[] results = new int[permissions.length];
        for (int i = 0; i < permissions.length; i++) {
            String permission = permissions[i];
            // Checked against the application context, while the rationale query needs the
            // activity.
            int r = ContextCompat.checkSelfPermission(application, permission);
            results[i] = r;
            if (r == PackageManager.PERMISSION_DENIED) {
                allGranted = false;
                // shouldShowRequestPermissionRationale exists only from API 23, so older systems
                // never show the dialog.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                        && current.shouldShowRequestPermissionRationale(permission)) {
                    rationale = true;
                }
            }
        }

        if (allGranted) {
            TaskExecutor.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    callback.onRequestResult(permissions, results);
                }
            });
            return true;
        }

        synchronized (callbacks) {
            callbacks.put(buildKey(permissions), callback);
        }

        // The dialog cannot be cancelled, so the request runs only after OK is pressed.
        if (rationale && !TextUtils.isEmpty(message)) {
            new AlertDialog.Builder(current)
                    .setTitle(title)
                    .setMessage(message)
                    .setCancelable(false)
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(current, permissions, 1008);
                        }
                    })
                    .show();
            return true;
        }

        ActivityCompat.requestPermissions(current, permissions, 1008);
        return true;
    }

    /**
     * Example: {"android.permission.CAMERA", "android.permission.RECORD_AUDIO"} gives
     * CAMERARECORD_AUDIO, so order matters; null or empty input gives an empty key, and an entry
     * made only of dots adds nothing.
     */
    public static String buildKey(String[] permissions) {
        if (permissions == null || permissions.length == 0) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (String permission : permissions) {
            if (!TextUtils.isEmpty(permission)) {
                //! android.permission.READ_CONTACTS
                String[] strings = permission.split("\\.");
                if (strings.length != 0) {
                    sb.append(strings[strings.length - 1]);
                }
            }
        }
        return sb.toString();
    }
}
