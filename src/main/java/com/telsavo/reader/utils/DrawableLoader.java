package com.telsavo.reader.utils;

import android.graphics.drawable.Drawable;

import app.util4.DrawableFactory;

/**
 * The reading view's landscape overlay: the app's blended warm wash (DrawableFactory's default).
 */
public class DrawableLoader {

    public static Drawable get() {
        return DrawableFactory.getDefaultBackground();
    }
}
