package app.permission;

import com.almefen.funnyvoicechanger.app.FunnyVoiceApplication;

import java.io.File;

public class StoragePaths {
    /** The app's storage root; its record folder is made here, each recording gets its own below it. */
    public static File rootDir = FunnyVoiceApplication.instance.getExternalFilesDir(null);
    /** The folder of the current recording. */
    public static String recordDir;

    static {
        // Runs once, when the class is first loaded. An existing folder is left as it is.
        new File(rootDir, "record").mkdirs();
    }
}
