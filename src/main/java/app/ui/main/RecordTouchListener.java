/*
 * Press-and-hold recording control. Pressing down records the time and starts the permission chain
 * that ends in RecordStartCallback starting the recorder. Releasing or cancelling measures the
 * hold and warns if it was 1000 ms or less. If recording was made ready, it re-enables the play
 * area for holds of 1000 ms or more and stops the engine's worker.
 */
package app.ui.main;

import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.almefen.funnyvoicechanger.R;
import com.almefen.funnyvoicechanger.activity.MainActivity;
import com.almefen.funnyvoicechanger.app.FunnyVoiceApplication;

import app.permission.PermissionGroups;
import app.permission.Permissions;
import app.permission.RecordPermissionListener;

import audio.record.engine.AudioEngine;
import audio.record.engine.RecordWorker;

public final class RecordTouchListener implements View.OnTouchListener {
    public final MainActivity activity;

    public RecordTouchListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Kept on the activity so the release event can compute the hold time.
                activity.pressTimeMs = System.currentTimeMillis();
                RecordStartCallback startCallback = new RecordStartCallback(activity);
                Context context = FunnyVoiceApplication.instance;
                // Storage is requested first; RecordStartCallback then asks for the microphone.
                Permissions.requestPermissions(PermissionGroups.storage, context.getString(R.string.permission_01),
                        context.getString(R.string.permission_04), new RecordPermissionListener(startCallback, context));
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // A cancel is handled like a release, so the recorder is stopped whenever the
                // gesture ends.
                activity.holdMs = System.currentTimeMillis() - activity.pressTimeMs;

                // A hold of exactly 1000 ms both shows the warning and passes the check below.
                if (activity.holdMs <= 1000) {
                    Toast.makeText(activity, R.string.main_text06, Toast.LENGTH_LONG).show();
                }

                // ready is set only after both permissions were granted, so a denied request never
                // reaches the stop call.
                if (activity.ready) {
                    if (activity.holdMs >= 1000) {
                        activity.clickLayout.setBackgroundResource(R.mipmap.main_button);
                        activity.clickLayout.setEnabled(true);
                    }
                    // Stop the recorder
                    AudioEngine recorder = activity.audioEngine;
                    Log.d("IdealRecorder", "Stop Ideal Recorder is called");
                    RecordWorker worker;
                    // Clearing started lets the next press pass the compareAndSet in
                    // RecordStartCallback.
                    if (recorder.started.get()) {
                        recorder.started.set(false);
                        worker = recorder.worker;
                    } else {
                        worker = recorder.worker;
                        // With no worker and the engine not started, there is nothing to stop.
                        if (worker == null) {
                            return true;
                        }
                    }
                    worker.stop();
                }
                break;
        }
        // Returns true for every event so this view keeps receiving the rest of the gesture.
        return true;
    }
}
