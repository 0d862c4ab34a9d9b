/*
 * Stand-in for Firebase Installations (not served here). There is no Firebase server, so the token
 * request completes as failed, through a real gms Task whose listeners run on the main looper.
 */
package com.google.firebase.installations;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.IOException;

public class FirebaseInstallations {
    public static final FirebaseInstallations instance = new FirebaseInstallations();

    public static FirebaseInstallations getInstance() {
        return instance;
    }

    /**
     * forceRefresh is ignored; Firebase forces a fresh token.
     */
    public Task<InstallationTokenResult> getToken(boolean forceRefresh) {
        return Tasks.forException(new IOException("No Firebase Installations server"));
    }
}
