/*
 * Second stage of starting a recording, run after the storage permission result. Once storage is
 * granted it asks for microphone permission. When that is also granted it clears the previous
 * list, creates a time-stamped output directory and points the audio engine's file writer at it.
 * It then wires the activity's audio callback into the engine, writer and worker, and starts the
 * worker's recording thread. On devices before Android 6 a recorder is prepared and released
 * first, before the request.
 */
package app.ui.main;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.MediaRecorder;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.almefen.funnyvoicechanger.R;
import com.almefen.funnyvoicechanger.activity.MainActivity;
import com.almefen.funnyvoicechanger.app.FunnyVoiceApplication;

import app.permission.PermissionGroups;
import app.permission.Permissions;
import app.permission.RecordPermissionListener;
import app.permission.StoragePaths;

import androidx.core.content.ContextCompat;

import audio.record.engine.AudioCallback;
import audio.record.engine.AudioEngine;
import audio.record.engine.RecordOwner;
import audio.record.engine.RecordWorker;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class RecordStartCallback implements PermissionGroups.Callback {
    public final MainActivity activity;

    public RecordStartCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPermissionResult(boolean granted) {
        // A denied storage permission ends here; nothing is recorded.
        if (granted) {
            PermissionGroups.Callback recordCallback = new PermissionGroups.Callback() {
                @Override
                public void onPermissionResult(boolean granted) {
                    if (granted) {
                        // The touch listener reads this flag on release to decide whether to stop
                        // the recorder.
                        activity.ready = granted;
                        if (activity.ringtoneItems != null) {
                            activity.headerImage.setVisibility(View.GONE);
                            activity.titleText.setVisibility(View.VISIBLE);
                            if (activity.playAnimation != null) {
                                activity.playAnimation.stop();
                            }
                            activity.ringtoneItems.clear();
                            // The adapter gets its own copy of the now-empty list rather than the
                            // shared list object.
                            activity.ringtoneAdapter.items = new ArrayList<>(activity.ringtoneItems);
                            activity.ringtoneAdapter.notifyDataSetChanged();
                        }

                        // The pattern includes seconds, so a new press in a later second gets a
                        // new directory.
                        String fileName = new SimpleDateFormat("yyyy-MM-dd-HH mm.ss").format(new Date());
                        Log.e("fileName", "fileName" + fileName);
                        AudioEngine recorder = activity.audioEngine;
                        // Stored in a shared static field so other code can find the current
                        // recording's directory.
                        StoragePaths.recordDir = StoragePaths.rootDir.getAbsolutePath() + "/record/" + fileName;
                        File dir = new File(StoragePaths.recordDir);
                        // mkdir creates only the last path element, so the record folder under
                        // rootDir has to exist already.
                        if (!dir.exists()) {
                            dir.mkdir();
                        }
                        String absolutePath = dir.getAbsolutePath();
                        boolean canRecord = true;
                        // Point the recorder's file output at the new directory
                        if (!TextUtils.isEmpty(absolutePath) && recorder.wavWriter != null) {
                            Context context = AudioEngine.context;
                            if (context == null) {
                                // The engine's static context is set by an init call at
                                // application start; recording cannot go on without it.
                                throw new IllegalStateException("\u8bf7\u5148\u5728\u5168\u5c40Application\u4e2d\u8c03\u7528 IdealRecorder.init() \u521d\u59cb\u5316\uff01");
                            }
                            // Without write permission the path is only logged, and saveToFile
                            // keeps its previous value.
                            if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                Log.e("IdealRecorder",
                                        "set recorder file path failed,because no WRITE_EXTERNAL_STORAGE permission was granted");
                            } else {
                                recorder.saveToFile = true;
                                recorder.wavWriter.dir = absolutePath;
                            }
                        } else {
                            recorder.saveToFile = false;
                            recorder.wavWriter.dir = null;
                        }
                        AudioEngine engine = activity.audioEngine;
                        AudioCallback listener = activity.audioCallback;
                        // The same callback receives engine, writer and worker events.
                        engine.listener = listener;
                        engine.wavWriter.listener = listener;
                        engine.worker.listener = listener;
                        // Integer.MAX_VALUE means the engine has no practical time limit, so
                        // recording ends when the button is released.
                        engine.maxDurationMs = Integer.MAX_VALUE;
                        // Volume updates are requested every 200 ms.
                        engine.volumeIntervalMs = 200L;
                        engine.params = activity.audioParams;
                        // compareAndSet lets only one start proceed; a second press while
                        // recording is already running just logs and returns.
                        if (engine.started.compareAndSet(false, true)) {
                            RecordWorker worker = engine.worker;
                            // Set before the checks; it is reset below if the thread is not
                            // started.
                            worker.recording = true;
                            start:
                            {
                                // Locked on the worker so the permission check, initialization and
                                // thread start happen as one step.
                                synchronized (worker) {
                                    RecordOwner permissionCheck = worker.owner;
                                    if (permissionCheck != null) {
                                        AudioEngine owner = (AudioEngine) permissionCheck;
                                        if (!owner.hasRecordPermission()) {
                                            Log.e("IdealRecorder",
                                                    "set recorder failed,because no RECORD_AUDIO permission was granted");
                                            // Reports error code 3 to the owner's listeners when
                                            // the microphone permission is missing.
                                            owner.reportError(3);
                                        }
                                        canRecord = owner.hasRecordPermission();
                                    }
                                    if (canRecord) {
                                        Log.d("Recorder", "doRecordReady");
                                        if (worker.isReady()) {
                                            Log.d("Recorder", "initializeRecord");
                                            worker.initialize();
                                            Log.d("Recorder", "doRecordStart");
                                            (worker.thread = new Thread(worker.loop)).start();
                                            // Leaves the labelled block so the reset below is
                                            // skipped once the thread is running.
                                            break start;
                                        }
                                    }
                                }
                                // Reached when permission is missing or the worker is not ready,
                                // so the worker is not left marked as recording.
                                worker.recording = false;
                            }
                            Log.d("IdealRecorder", "Ideal Recorder Started");
                        } else {
                            Log.e("IdealRecorder", "Start failed , Because the Ideal Recorder already started");
                        }
                    }
                }
            };

            // On pre-Marshmallow devices, prepare and release a throwaway recorder
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                // Before Android 6 there are no runtime permissions, so preparing a microphone
                // recorder is used to make the system check access. Errors are only logged, and
                // the recorder is always released.
                MediaRecorder mRecorder = new MediaRecorder();
                try {
                    mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                    mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
                    mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
                    mRecorder.prepare();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mRecorder.release();
            }

            Context context = FunnyVoiceApplication.instance;
            String title = context.getString(R.string.permission_01);
            String message = context.getString(R.string.permission_05);
            RecordPermissionListener listener = new RecordPermissionListener(recordCallback, context);
            // Asks for the microphone; recordCallback above does the actual start once it is
            // granted.
            Permissions.requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, title, message, listener);
        }
    }
}
