/*
 * Splash screen that fills a progress bar from 0 to 100 over five seconds and records the
 * install's Branch referral channel. The animation runs only when this is the sole activity on
 * ActivityStack; its end-of-animation runnable runs at once if AppVariant is initialized, or else
 * waits in AppVariant's pending task list. onStart starts a Branch session with the current
 * intent's link data and, when it succeeds with a non-empty channel, saves that channel in default
 * shared preferences on a background task.
 */
package com.almefen.funnyvoicechanger.activity;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ProgressBar;

import app.activity.ActivityStack;
import app.activity.BaseActivity;
import app.config.AppVariant;
import app.ui.main.EndAnimatorRunnable;
import app.ui.main.SplashAnimationEndListener;
import app.ui.main.SplashProgressListener;
import app.async.TaskExecutor;

import com.almefen.funnyvoicechanger.R;
import com.almefen.funnyvoicechanger.app.FunnyVoiceApplication;

import io.branch.referral.Branch;
import io.branch.referral.BranchError;

import org.json.JSONObject;

public class SplashActivity extends BaseActivity {

    public ProgressBar progressBar;

    /**
     * onStart passes getIntent().getData() to Branch, so replacing the stored intent lets a
     * relaunch through a new link be read with that link's data.
     */
    @Override
    public void onNewIntent(Intent intent) {
        // set the intent which is returned by getIntent()
        setIntent(intent);
        super.onNewIntent(intent);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        progressBar = findViewById(R.id.progress_bar);

        // A count of one means the splash is the only screen, so a return to an already running
        // app skips the animation.
        if (ActivityStack.instance.activities.size() == 1) {
            ValueAnimator valueAnimator = ValueAnimator.ofInt(0, 100);
            valueAnimator.setDuration(5000L);
            valueAnimator.addUpdateListener(new SplashProgressListener(this));
            EndAnimatorRunnable endAnimatorRunnable = new EndAnimatorRunnable(this, valueAnimator);
            // Either path hands the same runnable onward; deferring it keeps its work from running
            // before AppVariant is ready.
            if (AppVariant.initialized) {
                endAnimatorRunnable.run();
            } else {
                AppVariant.pendingTasks.add(endAnimatorRunnable);
            }
            valueAnimator.addListener(new SplashAnimationEndListener(this));
            valueAnimator.start();
        }
    }

    @Override
    public void onStart() {
        super.onStart();


        Branch.getInstance().initSession(new Branch.BranchReferralInitListener() {
            @Override
            public void onInitFinished(JSONObject referringParams, BranchError error) {
                if (error == null) {
                    // Missing channels default to empty, and empty values are not saved, so an
                    // earlier stored adChannel is kept.
                    final String channel = referringParams.optString("~channel","");
                    if (!TextUtils.isEmpty(channel)){
                        TaskExecutor.getInstance().execute(new Runnable() {
                            @Override
                            public void run() {
                                // The application instance is used as context so the write does
                                // not hold on to this activity.
                                SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(FunnyVoiceApplication.instance);
                                pref.edit().putString("adChannel",channel).apply();
                            }
                        });
                    }
                } else {
                    Log.i("BRANCH SDK init fail", error.getMessage());
                }
            }
        }, this.getIntent().getData(), this);

    }

}
