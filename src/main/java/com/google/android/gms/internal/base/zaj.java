package com.google.android.gms.internal.base;

import android.graphics.drawable.Drawable;

import androidx.collection.LruCache;

/**
 * Keeps at most ten drawables, since LruCache counts each entry as size one by default.
 */
public final class zaj extends LruCache<Object, Drawable> {
    public zaj() {
        super(10);
    }
}
