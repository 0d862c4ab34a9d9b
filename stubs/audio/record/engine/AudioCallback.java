/*
 * Part of the recorder replacement (see AudioEngine): what the recorder tells its listener. Every
 * method is empty by default, so a listener overrides only what it needs.
 */
package audio.record.engine;

public class AudioCallback {
    /** Recording could not go on; 3 means RECORD_AUDIO is not granted. */
    public void onRecordError(int code) {
    }

    /** The recording was stopped and saved as a WAV file at this path. */
    public void onFileSaved(String path) {
    }
}
