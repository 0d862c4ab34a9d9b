/*
 * Countdown that shows the subscription screen's close button when it finishes. Per-tick callbacks
 * do nothing, so the button stays hidden for the whole countdown length given to the constructor.
 */
package app.ui.main;

import android.os.CountDownTimer;
import android.view.View;

import com.almefen.funnyvoicechanger.activity.SubscribeActivity;

public class SubscribeCountdownTimer extends CountDownTimer {
    public final SubscribeActivity activity;

    public SubscribeCountdownTimer(SubscribeActivity activity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
        // The close button becomes visible only here, after the full countdown has run.
        activity.ivClose.setVisibility(View.VISIBLE);
    }
}
