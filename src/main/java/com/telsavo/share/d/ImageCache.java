package com.telsavo.share.d;

import android.content.Context;

import java.io.File;

/**
 * The share module's image cache: a folder under the app's cache folder, made at start-up.
 */
public class ImageCache {

    private static File cacheDir;

    public static void init(Context context, String dirName) {
        cacheDir = new File(context.getCacheDir(), dirName);
        cacheDir.mkdirs();
    }
}
