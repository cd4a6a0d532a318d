/*
 * Outcome of an image cache read: either a bitmap with its liveForever flag, or a not-found marker
 * from createNotFound that carries no bitmap.
 */
package com.syvetro.util.imgdownloader;

import android.graphics.Bitmap;

/**
 * 图片缓存读取结果；createNotFound 表示该地址已确认没有图片
 */
public class BitmapResult {

    private final Bitmap bitmap;
    private final boolean liveForever;
    private final boolean notFound;

    public BitmapResult(Bitmap bitmap, String url, boolean liveForever) {
        this(bitmap, url, liveForever, false);
    }

    private BitmapResult(Bitmap bitmap, String url, boolean liveForever, boolean notFound) {
        this.bitmap = bitmap;
        this.liveForever = liveForever;
        this.notFound = notFound;
    }

    public static BitmapResult createNotFound() {
        // The not-found result has a null bitmap and liveForever set to false, so callers should
        // check isNotFound before using getBitmap.
        return new BitmapResult(null, null, false, true);
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public boolean isLiveForever() {
        return liveForever;
    }

    public boolean isNotFound() {
        return notFound;
    }
}
