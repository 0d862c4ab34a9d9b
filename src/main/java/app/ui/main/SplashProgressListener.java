/*
 * Animator update listener that copies the splash animator's integer value into the splash
 * progress bar on each frame.
 */
package app.ui.main;

import android.animation.ValueAnimator;

import com.almefen.funnyvoicechanger.activity.SplashActivity;

public class SplashProgressListener implements ValueAnimator.AnimatorUpdateListener {
    public final SplashActivity activity;

    public SplashProgressListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The cast requires the animator to have been built with int values, such as
        // ValueAnimator.ofInt.
        Integer value = (Integer) animation.getAnimatedValue();
        activity.progressBar.setProgress(value);
    }
}
