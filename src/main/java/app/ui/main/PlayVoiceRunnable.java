/*
 * Runnable that replays the activity's current recording through the native voice changer, using a
 * list item's type. It sets the playing flag and starts the progress display first, and only does
 * so if recording info has been loaded.
 */
package app.ui.main;

import com.almefen.funnyvoicechanger.activity.MainActivity;
import com.almefen.funnyvoicechanger.entity.RingtoneInfo;
import com.almefen.funnyvoicechanger.jni.VoiceUtils;

import app.model.RingtoneItem;

public class PlayVoiceRunnable implements Runnable {
    public final MainActivity activity;
    public final RingtoneItem item;

    public PlayVoiceRunnable(MainActivity activity, RingtoneItem item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public void run() {
        RingtoneInfo info = activity.ringtoneInfo;
        if (info != null) {
            activity.playing = true;
            MainActivity.updateProgress(activity, info.getDuration());
            // Plays from the recording's own path. The float arguments here are both 0, unlike in
            // effect playback.
            VoiceUtils.changeVoice(activity.ringtoneInfo.getPath(), "", item.type, 0.0F, 0.0F);
        }
    }
}
