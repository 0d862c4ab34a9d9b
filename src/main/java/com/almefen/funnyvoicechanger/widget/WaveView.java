/*
 * Only the inflation constructor is defined; the view adds no drawing or behaviour of its own.
 */
package com.almefen.funnyvoicechanger.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The recording screen's wave area.
 */
public class WaveView extends View {
    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
