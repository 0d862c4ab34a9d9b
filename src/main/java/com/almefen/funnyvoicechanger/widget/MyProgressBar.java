/*
 * A SeekBar that shows progress but ignores touch input until setTouch(true) is called, so users
 * cannot drag it while it is locked.
 */
package com.almefen.funnyvoicechanger.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

@SuppressLint("AppCompatCustomView")
public class MyProgressBar extends SeekBar {
    /**
     * Starts false, so a new bar rejects touches.
     */
    public boolean touchEnabled = false;

    public MyProgressBar(Context appContext, AttributeSet attrs) {
        super(appContext, attrs, 0);
    }

    @Override
    public synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When disabled, short-circuiting skips SeekBar's handling and returns false, so the touch
        // is reported as unhandled.
        return touchEnabled && super.onTouchEvent(event);
    }

    public void setTouch(boolean flag) {
        this.touchEnabled = flag;
    }
}
