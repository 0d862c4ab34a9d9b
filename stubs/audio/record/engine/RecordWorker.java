/*
 * Part of the recorder replacement (see AudioEngine): the worker that reads
 * PCM from android.media.AudioRecord on its own thread until it is stopped.
 */
package audio.record.engine;

import android.media.AudioRecord;
import android.util.Log;

public class RecordWorker {
    /** The listener told when the microphone can't be read. */
    public AudioCallback listener;
    /** The owner that gets the recorded data. */
    public final RecordOwner owner;
    /** Recording goes on while this is set. */
    public volatile boolean recording;
    public Thread thread;
    public AudioRecord record;
    public short[] buffer;

    /** The recording loop, run on the worker's thread. */
    public final Runnable loop = new Runnable() {
        @Override
        public void run() {
            try {
                record.startRecording();
                owner.onRecordStart();
                while (recording) {
                    int length = record.read(buffer, 0, buffer.length);
                    if (length < 0) {
                        Log.e("Recorder", "read failed: " + length);
                        if (listener != null) {
                            listener.onRecordError(length);
                        }
                        break;
                    }
                    owner.onRecordData(buffer, length);
                }
                record.stop();
            } catch (IllegalStateException e) {
                Log.e("Recorder", "recording failed", e);
                if (listener != null) {
                    listener.onRecordError(1);
                }
            } finally {
                recording = false;
                record.release();
                record = null;
                owner.onRecordStop();
            }
        }
    };

    public RecordWorker(RecordOwner owner) {
        this.owner = owner;
    }

    /** Ready when the owner has parameters and no earlier recording thread still runs. */
    public boolean isReady() {
        return owner.getParams() != null && (thread == null || !thread.isAlive());
    }

    /** Sets up the AudioRecord, with a buffer of at least 100 ms. */
    public void initialize() {
        AudioEngine.AudioParams params = owner.getParams();
        int size = Math.max(AudioRecord.getMinBufferSize(params.sampleRate, params.channelConfig, params.encoding),
                params.sampleRate / 10 * 2);
        record = new AudioRecord(params.source, params.sampleRate, params.channelConfig, params.encoding, size);
        buffer = new short[size / 2];
    }

    /** Stops the recording; the loop ends after its current read. */
    public void stop() {
        recording = false;
    }
}
