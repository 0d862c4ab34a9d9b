/*
 * Replacement for the outside recorder library (no registry serves one): records PCM from
 * android.media.AudioRecord on the worker's thread (RecordWorker) and writes it as a WAV file into
 * the folder it is pointed at; when stopped it tells its AudioCallback the saved file's path.
 */
package audio.record.engine;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.util.Log;

import androidx.core.content.ContextCompat;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.concurrent.atomic.AtomicBoolean;

public class AudioEngine implements RecordOwner {
    /** The application context, set at start. */
    public static Context context;

    public static class AudioEngineHolder {
        public static final AudioEngine instance = new AudioEngine();
    }

    /** What AudioRecord is opened with: source, sample rate, channel mask and encoding. */
    public static class AudioParams {
        public final int source;
        public final int sampleRate;
        public final int channelConfig;
        public final int encoding;

        public AudioParams(int source, int sampleRate, int channelConfig, int encoding) {
            this.source = source;
            this.sampleRate = sampleRate;
            this.channelConfig = channelConfig;
            this.encoding = encoding;
        }
    }

    /** Writes 16-bit PCM as a WAV file named record.wav in the folder dir. */
    public static class WavWriter {
        /** The folder the recording is written into. */
        public String dir;
        /** The listener told of the saved file. */
        public AudioCallback listener;
        public File file;
        public RandomAccessFile out;
        public int dataLength;

        public void open(AudioParams params) throws IOException {
            int channels = params.channelConfig == AudioFormat.CHANNEL_IN_STEREO ? 2 : 1;
            file = new File(dir, "record.wav");
            out = new RandomAccessFile(file, "rw");
            out.setLength(0);
            dataLength = 0;
            out.writeBytes("RIFF");
            writeInt(36);
            out.writeBytes("WAVEfmt ");
            writeInt(16);
            writeShort(1);
            writeShort(channels);
            writeInt(params.sampleRate);
            writeInt(params.sampleRate * channels * 2);
            writeShort(channels * 2);
            writeShort(16);
            out.writeBytes("data");
            writeInt(0);
        }

        public void write(short[] data, int length) throws IOException {
            byte[] bytes = new byte[length * 2];
            for (int i = 0; i < length; i++) {
                bytes[2 * i] = (byte) data[i];
                bytes[2 * i + 1] = (byte) (data[i] >> 8);
            }
            out.write(bytes);
            dataLength += bytes.length;
        }

        /** Fills in the header's sizes and closes the file; returns its path. */
        public String close() throws IOException {
            out.seek(4);
            writeInt(36 + dataLength);
            out.seek(40);
            writeInt(dataLength);
            out.close();
            out = null;
            return file.getAbsolutePath();
        }

        public void writeInt(int value) throws IOException {
            writeShort(value);
            writeShort(value >> 16);
        }

        public void writeShort(int value) throws IOException {
            out.write(value);
            out.write(value >> 8);
        }
    }

    /** The listener. */
    public AudioCallback listener;
    public final WavWriter wavWriter = new WavWriter();
    /** Whether the recording is written to a file. */
    public boolean saveToFile;
    public final RecordWorker worker = new RecordWorker(this);
    public AudioParams params;
    /** The longest recording, in ms. */
    public long maxDurationMs;
    /** The volume report interval the caller asks for, in ms; nothing shows volume, so none is reported. */
    public long volumeIntervalMs;
    /** Set while a recording is started. */
    public final AtomicBoolean started = new AtomicBoolean();
    public long startTime;

    /** Whether RECORD_AUDIO is granted. */
    public boolean hasRecordPermission() {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO)
                == PackageManager.PERMISSION_GRANTED;
    }

    /** Reports an error code to the listener. */
    public void reportError(int code) {
        if (listener != null) {
            listener.onRecordError(code);
        }
    }

    @Override
    public AudioParams getParams() {
        return params;
    }

    @Override
    public void onRecordStart() {
        startTime = System.currentTimeMillis();
        if (saveToFile) {
            try {
                wavWriter.open(params);
            } catch (IOException ex) {
                Log.e("Recorder", "can't write " + wavWriter.dir, ex);
                saveToFile = false;
                reportError(2);
            }
        }
    }

    @Override
    public void onRecordData(short[] data, int length) {
        if (saveToFile) {
            try {
                wavWriter.write(data, length);
            } catch (IOException ex) {
                Log.e("Recorder", "write failed", ex);
                worker.stop();
            }
        }
        if (System.currentTimeMillis() - startTime >= maxDurationMs) {
            worker.stop();
        }
    }

    @Override
    public void onRecordStop() {
        started.set(false);
        if (saveToFile && wavWriter.out != null) {
            try {
                String path = wavWriter.close();
                if (wavWriter.listener != null) {
                    wavWriter.listener.onFileSaved(path);
                }
            } catch (IOException ex) {
                Log.e("Recorder", "save failed", ex);
                reportError(2);
            }
        }
    }
}
