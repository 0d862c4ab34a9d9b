/*
 * Runs when the splash animation ends: it opens the main screen, opens the subscription screen on
 * top of it for users without a subscription, and closes the splash screen. The subscription
 * screen is started second, so it is shown above the main screen.
 */
package app.ui.main;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;

import com.almefen.funnyvoicechanger.activity.MainActivity;
import com.almefen.funnyvoicechanger.activity.SplashActivity;
import com.almefen.funnyvoicechanger.activity.SubscribeActivity;

import app.config.BillingManager;

public class SplashAnimationEndListener extends AnimatorListenerAdapter {
    public final SplashActivity activity;

    public SplashAnimationEndListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        activity.startActivity(new Intent(activity, MainActivity.class));
        if (!BillingManager.getInstance().isSubscribed()) {
            activity.startActivity(new Intent(activity, SubscribeActivity.class));
        }
        // Finishing the splash screen keeps Back from returning to it.
        activity.finish();
    }
}
