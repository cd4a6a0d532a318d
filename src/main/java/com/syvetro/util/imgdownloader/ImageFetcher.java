/*
 * Decodes an image file downsampled by a power of two while keeping it at least the requested
 * size.
 */
package com.syvetro.util.imgdownloader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 按目标尺寸采样解码本地图片
 */
public class ImageFetcher {

    public static Bitmap decodeSampledBitmapFromFile(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // This first pass reads only the image's width and height and allocates no pixels.
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // 4000×3000 asked for 1000×700: 2 fits (2000×1500), 4 fits (1000×750), 8 is too small, so
        // the sample is 4. A zero or negative request keeps the sample at 1.
        while (reqWidth > 0 && reqHeight > 0
                && options.outWidth / (sample * 2) >= reqWidth && options.outHeight / (sample * 2) >= reqHeight) {
            sample *= 2;
        }
        options.inSampleSize = sample;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }
}
