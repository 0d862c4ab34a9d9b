/*
 * Part of the recorder replacement (see AudioEngine): what the recording
 * worker hands to its owner.
 */
package audio.record.engine;

public interface RecordOwner {
    AudioEngine.AudioParams getParams();

    void onRecordStart();

    void onRecordData(short[] data, int length);

    void onRecordStop();
}
