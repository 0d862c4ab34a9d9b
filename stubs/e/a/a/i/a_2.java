/*
 * Part of the recorder replacement (see audio.record.engine.AudioEngine): the worker that reads
 * PCM from android.media.AudioRecord on its own thread until it is stopped.
 */
package e.a.a.i;

import android.media.AudioRecord;
import android.util.Log;

import audio.record.engine.AudioCallback;
import audio.record.engine.AudioEngine;

public class a_2 {
    /** The listener told when the microphone can't be read. */
    public AudioCallback a;
    /** The owner that gets the recorded data. */
    public final b_2 c;
    /** Recording goes on while this is set. */
    public volatile boolean e_4;
    public Thread f;
    public AudioRecord record;
    public short[] buffer;

    /** The recording loop, run on the worker's thread. */
    public final Runnable h = new Runnable() {
        @Override
        public void run() {
            try {
                record.startRecording();
                c.onRecordStart();
                while (e_4) {
                    int length = record.read(buffer, 0, buffer.length);
                    if (length < 0) {
                        Log.e("Recorder", "read failed: " + length);
                        if (a != null) {
                            a.onRecordError(length);
                        }
                        break;
                    }
                    c.onRecordData(buffer, length);
                }
                record.stop();
            } catch (IllegalStateException e) {
                Log.e("Recorder", "recording failed", e);
                if (a != null) {
                    a.onRecordError(1);
                }
            } finally {
                e_4 = false;
                record.release();
                record = null;
                c.onRecordStop();
            }
        }
    };

    public a_2(b_2 callback) {
        this.c = callback;
    }

    /** Ready when the owner has parameters and no earlier recording thread still runs. */
    public boolean d() {
        return c.getParams() != null && (f == null || !f.isAlive());
    }

    /** Sets up the AudioRecord, with a buffer of at least 100 ms. */
    public void b() {
        AudioEngine.AudioParams params = c.getParams();
        int size = Math.max(AudioRecord.getMinBufferSize(params.sampleRate, params.channelConfig, params.encoding),
                params.sampleRate / 10 * 2);
        record = new AudioRecord(params.source, params.sampleRate, params.channelConfig, params.encoding, size);
        buffer = new short[size / 2];
    }

    /** Stops the recording; the loop ends after its current read. */
    public void c() {
        e_4 = false;
    }
}
