/*
 * Sets an outline that is a rounded rectangle the size of the view and turns on clipping to it, so
 * children are cut at the corners.
 */
package com.almefen.funnyvoicechanger.widget;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;

/**
 * A FrameLayout whose content is clipped to rounded corners.
 */
public class RoundRadiusFrameLayout extends FrameLayout {
    public RoundRadiusFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The radius is 16 dp converted to pixels; for example, at density 2.0 it is 32 px.
        final float radius = 16 * context.getResources().getDisplayMetrics().density;
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // Width and height are read each time the outline is asked for, so the rounding
                // follows size changes.
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
        setClipToOutline(true);
    }
}
