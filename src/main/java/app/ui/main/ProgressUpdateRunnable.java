/*
 * Self-rescheduling UI tick that advances a playback progress bar and an elapsed/total time label
 * in 200 ms steps. It keeps going while the activity's playing flag is set and the total has not
 * been reached. On its last tick it clears the flag, stops the play animation and resets the
 * status text and button image.
 */
package app.ui.main;

import com.almefen.funnyvoicechanger.R;
import com.almefen.funnyvoicechanger.activity.MainActivity;

import app.async.TaskExecutor;

public class ProgressUpdateRunnable implements Runnable {
    public final MainActivity activity;
    public final long durationMs;
    public int progressMs;

    public ProgressUpdateRunnable(MainActivity activity, long durationMs) {
        this.activity = activity;
        this.durationMs = durationMs;
        // Starts at -200 so the first run, which adds 200, shows 0.
        this.progressMs = -200;
    }

    @Override
    public void run() {
        progressMs += 200;
        activity.progressBar.setMax((int) durationMs);
        activity.progressBar.setProgress(progressMs);
        String format = activity.formatTime(progressMs) + "/" + activity.formatTime(durationMs);
        activity.durationText.setText(format);

        // With a duration of 1000, the ticks show 0, 200, …, 1000 and stop at 1000 because it is
        // no longer below the duration. Clearing playing elsewhere stops the loop on its next
        // tick.
        if (activity.playing && progressMs < durationMs)
            TaskExecutor.getInstance().postDelayed(this, 200L);
        else {
            activity.playing = false;
            if (activity.playAnimation != null) {
                activity.playAnimation.stop();
            }

            activity.statusText.setText(R.string.main_text02);
            activity.playButton.setImageResource(R.mipmap.main_stop);
        }
    }
}
