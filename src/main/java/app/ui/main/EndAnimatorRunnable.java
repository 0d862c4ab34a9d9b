/*
 * Runnable that calls end() on the held ValueAnimator, which moves the animation to its final
 * value and fires its end callbacks.
 */
package app.ui.main;

import android.animation.ValueAnimator;

import com.almefen.funnyvoicechanger.activity.SplashActivity;

public class EndAnimatorRunnable implements Runnable {
    public final ValueAnimator animator;

    public EndAnimatorRunnable(SplashActivity activity, ValueAnimator animator) {
        this.animator = animator;
    }

    @Override
    public void run() {
        animator.end();
    }
}
