package com.google.android.gms.internal.base;

import a.f.f;

import android.graphics.drawable.Drawable;

/**
 * Cache from object keys to drawables, capped at 10 entries by the superclass constructor
 * argument.
 */
public final class zaj extends f<Object, Drawable> {
    public zaj() {
        super(10);
    }
}
