/*
 * Sets up app-wide services when the process starts: Firebase installations and remote config,
 * AppMetrica analytics, the audio engine context, the activity stack, billing and Branch. Remote
 * config defaults are kept in AppVariant as well, so app code can read the fallback values before
 * a fetch completes. The activity stack is filled by an ActivityTracker registered for lifecycle
 * callbacks, and the static exit method walks that stack to finish the open activities.
 */
package com.almefen.funnyvoicechanger.app;

import android.app.Activity;
import android.app.Application;

import app.activity.ActivityTracker;
import app.activity.ActivityStack;
import app.config.AppVariant;
import app.config.BillingManager;
import app.config.InstallationListener;
import app.config.RemoteConfigListener;
import audio.record.engine.AudioEngine;

import com.google.firebase.FirebaseApp;
import com.google.firebase.installations.FirebaseInstallations;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.yandex.metrica.YandexMetrica;
import com.yandex.metrica.YandexMetricaConfig;

import io.branch.referral.Branch;

import java.util.ArrayList;
import java.util.HashMap;

public class FunnyVoiceApplication extends Application {
    public static FunnyVoiceApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();

        // Assigned first so any code that reaches the static instance during the rest of startup
        // finds it set.
        instance = this;

        // Initialize Firebase utilities.
        // FirebaseApp has to be initialized before the Installations and Remote Config instances
        // are obtained.
        FirebaseApp.initializeApp(this);
        // The false argument asks for the cached installation token without forcing a refresh; the
        // result goes to InstallationListener.
        FirebaseInstallations.getInstance().getToken(false)
            .addOnCompleteListener(new InstallationListener());

        AppVariant.remoteConfig = FirebaseRemoteConfig.getInstance();
        // A 10-second minimum fetch interval lets remote values be refetched almost on every
        // launch.
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
            .setMinimumFetchIntervalInSeconds(10)
            .build();
        AppVariant.remoteConfig.setConfigSettingsAsync(configSettings);

        // These defaults apply until fetched values are activated, for example a product id of
        // com.funnyvoice.free.
        AppVariant.defaults = new HashMap<>();
        AppVariant.defaults.put("product_funny", "com.funnyvoice.free");
        AppVariant.defaults.put("period", "year");
        AppVariant.remoteConfig.setDefaultsAsync(AppVariant.defaults);

        // Fetched values are activated as soon as they arrive, and RemoteConfigListener handles
        // the outcome.
        AppVariant.remoteConfig.fetchAndActivate().addOnCompleteListener(new RemoteConfigListener());

        // Initialize AppMetrica utilities.
        YandexMetricaConfig configMetrica = YandexMetricaConfig.newConfigBuilder("YOUR_APPMETRICA_API_KEY").withMaxReportsInDatabaseCount(1).withLogs().build();
        // The config keeps at most one report in the local database and turns library logging on.
        YandexMetrica.activate(getApplicationContext(), configMetrica);
        YandexMetrica.enableActivityAutoTracking(this);

        // Give the audio engine the application context.
        AudioEngine.context = this;

        // Register the application activity stack.
        ActivityStack stack = ActivityStack.instance;
        stack.application = this;
        // The tracker keeps ActivityStack up to date from lifecycle callbacks; exit and the
        // top-activity lookup rely on this registration.
        registerActivityLifecycleCallbacks(new ActivityTracker(stack));

        // Initialize the purchase manager.
        BillingManager.getInstance();

        // Branch initialization.
        Branch.getAutoInstance(this);
    }

    /** Leaves the app: finishes every activity on the stack. */
    public static void exit() {
        // Iterates over a copy, so the loop is not disturbed if finishing activities changes the
        // stack's list.
        for (Activity activity : new ArrayList<>(ActivityStack.instance.activities)) {
            activity.finish();
        }
    }
}
