/*
 * Stand-in for Firebase Installations' token result (not served here).
 */
package com.google.firebase.installations;

public abstract class InstallationTokenResult {
    public abstract String getToken();
}
