/*
 * Reads the duration of the audio file at the given path on a background thread and wraps the path
 * and duration in a RingtoneInfo. Its result callback stores that info on the activity and then
 * starts LoadEffectsTask, passing this task along so the follow-up can reach the same activity.
 */
package app.ui.main;

import android.media.MediaMetadataRetriever;

import com.almefen.funnyvoicechanger.activity.MainActivity;
import com.almefen.funnyvoicechanger.entity.RingtoneInfo;

import app.async.Task;
import app.async.TaskExecutor;

public class LoadRingtoneTask extends Task {
    public final MainActivity.RecordListener listener;
    public final String path;

    public LoadRingtoneTask(MainActivity.RecordListener listener, String path) {
        this.listener = listener;
        this.path = path;
    }

    @Override
    public Object doInBackground(Object param) {
        RingtoneInfo ringtoneInfo = new RingtoneInfo();
        ringtoneInfo.setPath(path);
        // Stays 0 if the file cannot be opened or has no duration tag, because the exception is
        // caught and logged.
        int duration = 0;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(ringtoneInfo.getPath());
            // The duration metadata is in milliseconds. A missing value makes parseInt throw, and
            // that is caught below.
            duration = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The retriever is released in finally so its native resources are freed whether or
            // not reading succeeded.
            try {
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        ringtoneInfo.setDuration(duration);
        return ringtoneInfo;
    }

    @Override
    public void onResult(Object result) {
        RingtoneInfo info = (RingtoneInfo) result;
        // The info has to be on the activity before LoadEffectsTask starts, because that task
        // reads the path from it.
        listener.activity.ringtoneInfo = info;
        long duration = info.getDuration();
        TaskExecutor.getInstance().execute(null, new LoadEffectsTask(this, duration));
    }
}
