/*
 * Shows the subscription screen: a looping background video scaled to cover its view, a close
 * image and a subscribe text. Views, clicks and trial starts are reported as analytics events
 * whose name prefix is picked from the current product id. Closing goes through onBackPressed,
 * which exits the whole app when a subscription exists and otherwise shows a permission dialog
 * whose dismissal finishes this screen. The dialogShowing flag is set when that dialog opens and
 * cleared on dismiss, and onResume checks it before restarting the video.
 */
package com.almefen.funnyvoicechanger.activity;

import android.content.DialogInterface;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;

import app.activity.ActivityStack;
import app.activity.BaseActivity;
import app.async.Promise;
import app.common.util.helper.AppUtils;
import app.config.AppVariant;
import app.config.BillingManager;
import app.dialog.BaseDialogFragment;
import app.dialog.PermissionDialog;
import app.ui.main.SubscribeCountdownTimer;

import com.android.billingclient.api.Purchase;
import com.almefen.funnyvoicechanger.R;
import com.almefen.funnyvoicechanger.app.FunnyVoiceApplication;

import java.util.ArrayList;
import java.util.List;

public class SubscribeActivity extends BaseActivity {

    public VideoView video;

    public ImageView ivClose;
    public TextView subscribeText;

    // True while the dialog opened by the back action is showing.
    public boolean dialogShowing;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_subscribe);

        // Analytics event
        String productId = AppVariant.getProductId();
        // The same three-way choice is used for view, click and trial events; an id that matches
        // neither listed string falls through to the unprefixed event name.
        if (productId.equals("com.69funnyvoice.free"))
            AppUtils.reportEvent("a_pre_view");
        else if (productId.equals("com.129funnyvoice.free"))
            AppUtils.reportEvent("b_pre_view");
        else
            AppUtils.reportEvent("pre_view");

        TextView txtTitle = findViewById(R.id.textView3);
        AppUtils.applyTitleGradient(txtTitle);

        ivClose = findViewById(R.id.subscribe_close);
        subscribeText = findViewById(R.id.textView5);

        video = findViewById(R.id.videoview);
        SubscribeCountdownTimer countdownTimer = new SubscribeCountdownTimer(this, 3000, 1000);
        countdownTimer.start();

        ivClose.setOnClickListener(this);
        subscribeText.setOnClickListener(this);

        // The delay lets layout run first, since getWidth and getHeight report zero before the
        // view has been measured.
        video.postDelayed(new Runnable() {
            @Override
            public void run() {
                final float videoRatio = 0.565625f; // The width/height ratio of the video.

                // Container.
                final float cw = video.getWidth();
                final float ch = video.getHeight();
                final float ratio = cw / ch;
                int W = (int) cw;
                int H = (int) ch;
                // Grows one side so the video covers the container at its own ratio. For a
                // 1080x1920 container the ratio is 0.5625, below 0.565625, so W becomes
                // 1920*0.565625 = 1086 and H stays 1920. For 1080x1800 the ratio is 0.6, so H
                // becomes 1080/0.565625 = 1909 and W stays 1080.
                if (videoRatio > ratio)
                    W = (int) (H * videoRatio);
                else
                    H = (int) (W / videoRatio);

                ViewGroup.LayoutParams lp = video.getLayoutParams();
                lp.width = W;
                lp.height = H;
                video.setLayoutParams(lp);
            }
        }, 100);

        startVideo();
    }

    public final void startVideo() {
        // setVideoURI restarts from the beginning, so each resume that calls this method plays the
        // video from its start.
        video.setVideoURI(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.video));
        video.requestFocus();
        video.start();
        // Restarting on completion makes the video loop.
        video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                video.start();
            }
        });

        video.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                    @Override
                    public boolean onInfo(MediaPlayer mediaPlayer, int whatInfo, int extra) {
                        // The view keeps its background until the first frame is drawn and then
                        // turns transparent so the frame shows through; returning true marks the
                        // info event as handled.
                        if (whatInfo == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                            video.setBackgroundColor(Color.TRANSPARENT);
                        }
                        return true;
                    }
                });
            }
        });

        video.setOnErrorListener(new MediaPlayer.OnErrorListener(){

            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Returning false leaves the error to VideoView's own default handling.
                return false;
            }
        });
    }

    @Override
    public void onBackPressed() {
        // A subscribed user leaves the app entirely. Anyone else gets the permission dialog, and
        // its dismissal closes only this activity.
        if (BillingManager.getInstance().isSubscribed())
            FunnyVoiceApplication.exit();
        else {
            dialogShowing = true;
            BaseDialogFragment dialog = new PermissionDialog(video);
            DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    dialogShowing = false;
                    finish();
                }
            };
            // The listener list is created on demand because the dialog may not have one yet.
            if (dialog.dismissListeners == null)
                dialog.dismissListeners = new ArrayList<>();
            dialog.dismissListeners.add(dismissListener);
            dialog.showIfNotVisible();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.subscribe_close)
            onBackPressed();
        else if (view.getId() == R.id.textView5) {
            String productId = AppVariant.getProductId();
            if (productId.equals("com.69funnyvoice.free"))
                AppUtils.reportEvent("a_pre_click");
            else if (productId.equals("com.129funnyvoice.free"))
                AppUtils.reportEvent("b_pre_click");
            else
                AppUtils.reportEvent("pre_click");
            // The promise completes once billing reports back; the listener runs for success and
            // failure alike.
            BillingManager.getInstance()
                .subscribe(this, AppVariant.getProductId())
                .addListener(new Promise.Listener<List<Purchase>>() {
                    @Override
                    public void onComplete(Promise<List<Purchase>> promise) {
                        if (promise.isSucceeded()) {
                            String productId = AppVariant.getProductId();
                            if (productId.equals("com.69funnyvoice.free"))
                                AppUtils.reportEvent("a_start_trial_pre");
                            else if (productId.equals("com.129funnyvoice.free"))
                                AppUtils.reportEvent("b_start_trial_pre");
                            else
                                AppUtils.reportEvent("start_trial_pre");
                        }
                        // This check does not depend on the promise succeeding, so an already
                        // active subscription also shows the alert. Its OK button calls
                        // onBackPressed, which now takes the subscribed branch and exits the app.
                        if (BillingManager.getInstance().isSubscribed()) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(ActivityStack.instance.getTopActivity());
                            builder.setTitle(R.string.f_title)
                                .setMessage(R.string.f_recovered)
                                .setNeutralButton(R.string.ok, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        onBackPressed();
                                    }
                                });
                            builder.show();
                        }
                    }
                });
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed at key-down and not passed to the default handling, so the
        // close image is the route into onBackPressed from this screen.
        if (keyCode == KeyEvent.KEYCODE_BACK)
            return true;
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        video.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Keeps the video paused while the back dialog is on screen. Because onResume also runs
        // right after onCreate, startVideo is called a second time on first launch.
        if (!dialogShowing)
            startVideo();
    }
}
