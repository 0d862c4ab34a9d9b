/*
 * Part of the recorder replacement (see audio.record.engine.AudioEngine): what the recording
 * worker hands to its owner.
 */
package e.a.a.i;

import audio.record.engine.AudioEngine;

public interface b_2 {
    AudioEngine.AudioParams getParams();

    void onRecordStart();

    void onRecordData(short[] data, int length);

    void onRecordStop();
}
