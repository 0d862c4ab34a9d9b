/*
 * Stand-in for Firebase's FirebaseApp (not served here): only the call the app makes at start.
 */
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {
    public static FirebaseApp instance;

    public static FirebaseApp initializeApp(Context context) {
        if (instance == null) {
            instance = new FirebaseApp();
        }
        return instance;
    }
}
