/*
 * Stand-in for the AppMetrica analytics SDK: the served SDK refuses the app's key at start, so
 * each call is logged under the tag AppMetrica instead of being sent.
 */
package com.yandex.metrica;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Log;

public class YandexMetrica {
    public static final String TAG = "AppMetrica";

    public static void activate(Context context, YandexMetricaConfig config) {
        Log.i(TAG, "activate " + config.apiKey);
    }

    public static void enableActivityAutoTracking(Application application) {
        Log.i(TAG, "enableActivityAutoTracking");
    }

    public static void pauseSession(Activity activity) {
        Log.i(TAG, "pauseSession " + activity.getClass().getSimpleName());
    }

    public static void resumeSession(Activity activity) {
        Log.i(TAG, "resumeSession " + activity.getClass().getSimpleName());
    }

    public static void reportEvent(String event) {
        Log.i(TAG, "reportEvent " + event);
    }
}
