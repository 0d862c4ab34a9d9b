/*
 * Stand-in for the native voice engine, whose library can't be built here: it logs under the tag
 * VoiceUtils what it is asked to play, and a stop for a null path.
 */
package com.almefen.funnyvoicechanger.jni;

import android.util.Log;

public class VoiceUtils {
    public static final String TAG = "VoiceUtils";

    public static void changeVoice(String path, String savePath, int type, float pitch, float speed) {
        if (path == null) {
            Log.i(TAG, "stop");
        } else {
            Log.i(TAG, "play " + path + " type=" + type + " pitch=" + pitch);
        }
    }
}
