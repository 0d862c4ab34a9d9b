/*
 * Checks that the effect-loading task marks an effect as saved when the record folder holds an mp3
 * named after the recording's base name and that effect's number, and stamps it with the time the
 * task was given.
 */
package app.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.AppTestCase;
import app.permission.StoragePaths;

import com.almefen.funnyvoicechanger.activity.MainActivity;
import com.almefen.funnyvoicechanger.entity.RingtoneInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

public class LoadEffectsTaskTest extends AppTestCase {
    @Test
    public void effectFilesAreNamedAfterTheRecordingsBaseName() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "rec");
        dir.mkdirs();
        StoragePaths.recordDir = dir.getPath();
        // Effect numbers sit one above the list index: effect2 is read as index 1 and effect3 as
        // index 2.
        new File(dir, "take_effect2.mp3").createNewFile();
        new File(dir, "plain_effect3.mp3").createNewFile();
        activity.ringtoneInfo = new RingtoneInfo();
        // The dot in the folder name checks that only the file's own extension is dropped, leaving
        // the base name take.
        activity.ringtoneInfo.setPath("/x/y.z/take.wav");
        LoadEffectsTask task = new LoadEffectsTask(new LoadRingtoneTask(new MainActivity.RecordListener(activity), ""), 1234);

        // Runs on the test thread; the 1234 given to the task becomes the saved effect's time.
        task.doInBackground(null);
        assertTrue(activity.effects.get(1).isSaved());
        assertEquals(Long.valueOf(1234), activity.effects.get(1).getTime());
        assertFalse(activity.effects.get(0).isSaved());
        assertFalse(activity.effects.get(2).isSaved());

        // A bare name with no folder or extension is its own base name, so plain_effect3 now
        // matches index 2.
        activity.ringtoneInfo.setPath("plain");
        task.doInBackground(null);
        assertTrue(activity.effects.get(2).isSaved());
    }
}
