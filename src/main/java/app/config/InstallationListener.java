/*
 * Receives the result of a Firebase installation token request and logs it under the Installations
 * tag: the token when the task succeeds, or an error entry carrying the task's exception when it
 * fails.
 */
package app.config;

import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.installations.InstallationTokenResult;

public class InstallationListener implements OnCompleteListener<InstallationTokenResult> {
    @Override
    public void onComplete(@NonNull Task<InstallationTokenResult> task) {
        if (task.isSuccessful()) {
            Log.d("Installations", "Installation auth token: " + task.getResult().getToken());
        } else {
            Log.e("Installations", "Unable to get Installation auth token", task.getException());
        }
    }
}
