/*
 * Background task that marks which effects already have a saved output file for the current
 * recording. For each effect it builds a file name from the recording's base name and the effect
 * type. Effects whose file exists are marked saved and given the duration passed in by
 * LoadRingtoneTask.
 */
package app.ui.main;

import android.util.Log;

import com.almefen.funnyvoicechanger.entity.EffectInfo;

import app.async.Task;
import app.common.util.helper.AppUtils;

import java.io.File;

public class LoadEffectsTask extends Task {
    public final long duration;
    public final LoadRingtoneTask task;

    public LoadEffectsTask(LoadRingtoneTask task, long duration) {
        this.task = task;
        this.duration = duration;
    }

    @Override
    public Object doInBackground(Object param) {
        String dir = AppUtils.recordDirPath();

        // Reads the effect list and the ringtone info through the chained task's listener's
        // activity. LoadRingtoneTask.onResult must have stored ringtoneInfo there before this task
        // runs.
        for (EffectInfo effect : task.listener.activity.effects) {
            StringBuilder builder = new StringBuilder().append(dir);
            String path = task.listener.activity.ringtoneInfo.getPath();
            // Finds the start of the base name just after the last separator, or at 0 if the path
            // has none.
            int startIndex = path.lastIndexOf(File.separator);
            if (startIndex == -1) {
                startIndex = 0;
            } else {
                startIndex = startIndex + 1;
            }
            // Cuts off the extension: "/x/rec.wav" yields "rec", and a path with no dot keeps its
            // whole file name.
            int endIndex = path.lastIndexOf(".");
            if (endIndex == -1) {
                endIndex = path.length();
            }
            // The directory string is appended with no separator added, giving dir + "rec_effect"
            // + type + ".mp3".
            String fullPath = builder.append(path.substring(startIndex, endIndex))
                    .append("_effect").append(effect.getType()).append(".mp3").toString();
            Log.e("path", "path" + fullPath);
            File file = new File(fullPath);
            // Effects whose file is missing are left unchanged rather than reset.
            if (file.exists()) {
                effect.setSaved(true);
                effect.setTime(duration);
            }
        }

        return task.listener.activity.effects;
    }

    @Override
    public void onResult(Object result) {
    }
}
