/*
 * Runnable that starts playback of a voice effect applied to a fixed file in the record directory.
 * It marks the activity as playing and starts the progress display. It switches the status text
 * and button image on the UI thread, then calls the native voice-change routine with the effect's
 * type.
 */
package app.ui.main;

import app.common.util.helper.AppUtils;

import com.almefen.funnyvoicechanger.R;
import com.almefen.funnyvoicechanger.activity.MainActivity;
import com.almefen.funnyvoicechanger.entity.EffectInfo;
import com.almefen.funnyvoicechanger.entity.RingtoneInfo;
import com.almefen.funnyvoicechanger.jni.VoiceUtils;

public class PlayEffectRunnable implements Runnable {
    public final MainActivity activity;
    public final EffectInfo effect;

    public PlayEffectRunnable(MainActivity activity, EffectInfo effect) {
        this.activity = activity;
        this.effect = effect;
    }

    @Override
    public void run() {
        RingtoneInfo info = activity.ringtoneInfo;
        // Without loaded recording info there is no duration to show, so nothing is played.
        if (info != null) {
            activity.playing = true;
            long duration = info.getDuration();
            MainActivity.updateProgress(activity, duration);
            // This runs on an executor thread, so the view changes are posted to the UI thread
            // through a view's handler.
            activity.clickLayout.post(new Runnable() {
                @Override
                public void run() {
                    activity.statusText.setText(R.string.main_text05);
                    activity.playButton.setImageResource(R.mipmap.main_play);
                }
            });
            // Passes the effect type together with the two fixed float arguments used for effect
            // playback.
            VoiceUtils.changeVoice(AppUtils.recordDirPath() + "hea.mp3", "", effect.getType(), 3.0F, 0.0F);
        }
    }
}
