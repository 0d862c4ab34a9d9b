/*
 * Full-screen dialog that cannot be cancelled and offers a subscription: it loops a sound, spins
 * one image, pulses another, reports a view event and shows the close control after 3 s. Tapping
 * subscribe starts a billing flow for the current product id on the top activity, and
 * purchaseHandler reports a successful result and, when the billing manager reports a
 * subscription, shows an alert whose OK button dismisses the dialog. The media player and the
 * pulse animation are created in onCreateView and ended in onDestroy.
 */
package app.dialog;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.activity.ActivityStack;
import app.async.Promise;
import app.common.util.helper.AppUtils;
import app.config.AppVariant;
import app.config.BillingManager;

import com.android.billingclient.api.Purchase;
import com.almefen.funnyvoicechanger.R;

import java.util.List;

/** A feature presentation dialog screen. */
public class FeatureDialog extends BaseDialogFragment
{
    /**
     * Set only when a purchase promise succeeds; nothing in this class reads it.
     */
    public boolean trialStarted;
    public TextView subscribeText;
    public ImageView closeView;
    public ImageView pulseView;
    public ImageView rotateView;
    /**
     * Null until onCreateView runs; onDestroy uses that null to tell whether there is anything to
     * release.
     */
    public MediaPlayer player;
    public AnimatorSet pulseSet;

    public FeatureDialog()
    {
        // The layout id goes to the base class, and onCreateView inflates it through layoutResId.
        super(R.layout.feat_dialog);
        // Back presses and touches outside cannot close the dialog, so the close button or the
        // subscription alert are the only ways out.
        this.setCancelable(false);
    }

    @Override /* BaseDialogFragment */
    public void applyLayoutParams(final WindowManager.LayoutParams params)
    {
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        // Darkens whatever lies behind the dialog window to 80%.
        params.dimAmount = 0.8f;
    }

    @Override /* Fragment */
    public void onDestroy()
    {
        // Stop only while playing, then release; the player and the pulse are created in
        // onCreateView, so there is nothing to end if the view was never created.
        if (this.player != null)
        {
            if (this.player.isPlaying())
            {
                this.player.stop();
            }

            this.player.release();
            this.pulseSet.cancel();
        }
        super.onDestroy();
    }

    @Override /* Fragment */
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
    {
        final View view = inflater.inflate(this.layoutResId, container, false);
        // create returns a player that is already prepared, so start can follow at once.
        this.player = MediaPlayer.create(this.getContext(), R.raw.hello);
        this.player.start();
        // Restarting on completion makes the sound loop for as long as the dialog lives.
        this.player.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
        {
            @Override /* OnCompletionListener */
            public void onCompletion(final MediaPlayer mediaPlayer) {
                player.start();
            }
        });

        // The dialog or its window can be null, so the immersive flags are set only when both
        // exist.
        if (getDialog() != null && getDialog().getWindow() != null)
        {
            final Window window = getDialog().getWindow();
            final WindowManager.LayoutParams attributes = window.getAttributes();
            // The dialog's window has its own UI flags, so without these the navigation bar could
            // show over the full-screen dialog.
            attributes.systemUiVisibility = 0
                | View.SYSTEM_UI_FLAG_IMMERSIVE
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            window.setAttributes(attributes);
        }

        TextView titleText = view.findViewById(R.id.text);
        AppUtils.applyTitleGradient(titleText);

        this.closeView = view.findViewById(R.id.feat_close);
        this.subscribeText = view.findViewById(R.id.feat_sub);

        this.pulseView = view.findViewById(R.id.imageView12);
        this.rotateView = view.findViewById(R.id.imageView13);
        // A pivot at half the view's own size turns it about its centre; one full turn takes 6000
        // ms and repeats without end.
        RotateAnimation mRotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        mRotate.setInterpolator(new LinearInterpolator());
        mRotate.setDuration(6000);
        mRotate.setRepeatCount(Animation.INFINITE);
        mRotate.setFillAfter(true);
        mRotate.setStartOffset(10);
        this.rotateView.setAnimation(mRotate);

        // The set runs all three animators for 2000 ms each; each repeats forever, so the pulse
        // fades to transparent while growing 10%, then starts again, until onDestroy.
        this.pulseSet = new AnimatorSet();
        // The four alpha values are spread evenly over each cycle, so the image fades 1.0, 0.8,
        // 0.5, 0 in equal steps.
        final ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(this.pulseView, "alpha", 1.0f, 0.8f, 0.5f, 0f);
        final ObjectAnimator scaleAnimX = ObjectAnimator.ofFloat(this.pulseView, "scaleX", 1.0f, 1.1f);
        final ObjectAnimator scaleAnimY = ObjectAnimator.ofFloat(this.pulseView, "scaleY", 1.0f, 1.1f);
        alphaAnim.setRepeatCount(ObjectAnimator.INFINITE);
        scaleAnimX.setRepeatCount(ObjectAnimator.INFINITE);
        scaleAnimY.setRepeatCount(ObjectAnimator.INFINITE);

        // The set's duration overrides each child's own, so alpha and both scales share one 2000
        // ms cycle and stay in step.
        this.pulseSet.setDuration(2000);
        this.pulseSet.playTogether(alphaAnim, scaleAnimX, scaleAnimY);
        this.pulseSet.start();

        // The event name depends on the product id: one id gives a_function_view, the other gives
        // b_function_view, and any other id gives function_view.
        AppUtils.reportEvent(AppVariant.getProductId().equals("com.69funnyvoice.free") ? "a_function_view" :
                (AppVariant.getProductId().equals("com.129funnyvoice.free") ? "b_function_view" : "function_view"));

        // Runs for 3000 ms with ticks every 1000 ms; only the end matters here, so the close
        // control is shown about 3 s after the view is created.
        new CountDownTimer(3000, 1000)
        {
            // This method will be invoked on finishing or expiring the timer
            @Override
            public void onFinish()
            {
                // Executed when timer is expired
                closeView.setVisibility(View.VISIBLE);
            }

            // This method will be invoked every second.
            @Override
            public void onTick(long millisUntilFinished)
            {
            }
        }.start();

        this.closeView.setOnClickListener(this);
        this.subscribeText.setOnClickListener(this);
        return view;
    }

    @Override /* OnClickListener */
    public void onClick(final View view)
    {
        if (view.getId() == R.id.feat_close)
        {
            this.dismissSafely();
        }
        else if (view.getId() == R.id.feat_sub)
        {
            AppUtils.reportEvent(AppVariant.getProductId().equals("com.69funnyvoice.free") ? "a_function_click" :
                    (AppVariant.getProductId().equals("com.129funnyvoice.free") ? "b_function_click" : "function_click"));

            // subscribe returns a promise for the purchases; the listener runs purchaseHandler
            // once the billing flow ends.
            BillingManager.getInstance()
                .subscribe(ActivityStack.instance.getTopActivity(), AppVariant.getProductId())
                .addListener(this::purchaseHandler);
        }
    }

    /** Handles the purchase */
    private void purchaseHandler(Promise<List<Purchase>> promise)
    {
        // Only a successful result marks the trial started and reports the click's outcome event,
        // named by the same product-id rule as the view event.
        if (promise.isSucceeded())
        {
            // Purchased
            this.trialStarted = true;
            AppUtils.reportEvent(AppVariant.getProductId().equals("com.69funnyvoice.free") ? "a_start_trial_function" :
                    (AppVariant.getProductId().equals("com.129funnyvoice.free") ? "b_start_trial_function" : "start_trial_function"));
        }

        // Checked after every result, successful or not; when there is no subscription the dialog
        // stays open so the user can try again or close it.
        if (BillingManager.getInstance().isSubscribed())
        {
            // The alert is built on the top activity, not on this dialog, so it shows above it;
            // its OK button dismisses this dialog.
            AlertDialog.Builder builder = new AlertDialog.Builder(ActivityStack.instance.getTopActivity());
            builder.setTitle(R.string.f_title)
                .setMessage(R.string.f_recovered)
                .setNeutralButton(R.string.ok, (dialog, which) -> this.dismissSafely());
            builder.show();
        }
    }
}
