/*
 * Test screen that plays a bundled audio asset through VoiceUtils.changeVoice, using a pitch
 * picked on a three-step seek bar.
 */
package com.almefen.funnyvoicechanger.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;

import app.activity.BaseActivity;

import com.almefen.funnyvoicechanger.R;
import com.almefen.funnyvoicechanger.jni.VoiceUtils;

public class Test extends BaseActivity {

    public SeekBar seekBar;
    public String audioPath;
    public Button playButton;
    /**
     * Starts at 0.1, matching the bar's starting progress of 1.
     */
    public float pitch = 0.1f;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.test);

        seekBar = findViewById(R.id.seekBar);
        playButton = findViewById(R.id.btn);

        // With a max of 2 the bar yields progress 0, 1 or 2, which the listener maps to a pitch of
        // 0.0, 0.1 or 0.2.
        seekBar.setMax(2);
        seekBar.setProgress(1);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                pitch = (float) progress / 10;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        audioPath = "file:///android_asset/he.m4a";

        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pitch is read when the button is clicked, so the bar's latest position always
                // applies; the other arguments are fixed.
                VoiceUtils.changeVoice(audioPath, "", 1, pitch, 0.0f);
            }
        });
    }
}
