/*
 * Blurs an image for Glide in two steps. transform first draws the source into a bitmap reduced by
 * the sampling factor. blur then runs three pairs of box-blur passes over that small bitmap, one
 * horizontal and one vertical in each pair. equals, hashCode and the disk cache key all depend on
 * radius and sampling, so Glide treats two instances with the same settings as the same
 * transformation.
 */
package app.image;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

/**
 * Glide transformation that scales the picture down by sampling and blurs it with radius px
 * (three box-blur passes, close to a Gaussian blur).
 */
public class BlurTransformation extends BitmapTransformation {
    /**
     * The ID is part of both hashCode and the disk cache key, so changing it makes all earlier
     * cached results unreachable.
     */
    private static final String ID = "app.image.BlurTransformation.1";

    public final int radius;
    public final int sampling;

    public BlurTransformation() {
        this(25, 1);
    }

    public BlurTransformation(int radius) {
        this(radius, 1);
    }

    public BlurTransformation(int radius, int sampling) {
        this.radius = radius;
        // Clamping sampling to at least 1 keeps the divisions in transform away from zero. The
        // radius is left as given, and blur does nothing when it is below 1.
        this.sampling = Math.max(1, sampling);
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // Integer division with a floor of 1 px: a 1000x600 source with sampling 4 gives 250x150,
        // and a 3 px wide source still gives 1.
        int width = Math.max(1, toTransform.getWidth() / sampling);
        int height = Math.max(1, toTransform.getHeight() / sampling);
        Bitmap bitmap = pool.get(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The canvas scale shrinks the full-size source into the small bitmap while drawing, and
        // FILTER_BITMAP_FLAG smooths this downscale.
        canvas.scale(1f / sampling, 1f / sampling);
        canvas.drawBitmap(toTransform, 0, 0, new Paint(Paint.FILTER_BITMAP_FLAG));
        blur(bitmap, radius);
        return bitmap;
    }

    /** Blurs the mutable bitmap in place. */
    public static void blur(Bitmap bitmap, int radius) {
        if (radius < 1) {
            return;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        int[] temp = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        // The radius is split across three passes: a radius of 25 gives r = 8, a window of 17
        // pixels per pass. Any radius from 1 to 5 gives r = 1.
        int r = Math.max(1, radius / 3);
        // Each horizontal pass writes into temp and the vertical pass writes back, so the final
        // result ends up in pixels again.
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pixels, temp, w, h, r, true);
            boxBlur(temp, pixels, w, h, r, false);
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
    }

    private static void boxBlur(int[] in, int[] out, int w, int h, int r, boolean horizontal) {
        int lines = horizontal ? h : w;
        int len = horizontal ? w : h;
        for (int line = 0; line < lines; line++) {
            long a = 0, red = 0, g = 0, b = 0;
            int count = 0;
            // The first window covers positions -r..r, clipped to the line. count holds the number
            // of real pixels, so edges are averaged over fewer pixels instead of padding.
            for (int i = -r; i <= r; i++) {
                if (i >= 0 && i < len) {
                    int p = in[index(line, i, w, horizontal)];
                    a += p >>> 24; red += (p >> 16) & 0xff; g += (p >> 8) & 0xff; b += p & 0xff;
                    count++;
                }
            }
            for (int i = 0; i < len; i++) {
                // This writes the average for position i and then slides the window by one. With r
                // = 1 and len = 4 the averages are over {0,1}, {0,1,2}, {1,2,3} and {2,3}.
                out[index(line, i, w, horizontal)] = (int) ((a / count) << 24 | (red / count) << 16 | (g / count) << 8 | (b / count));
                int outPos = i - r;
                if (outPos >= 0) {
                    int p = in[index(line, outPos, w, horizontal)];
                    a -= p >>> 24; red -= (p >> 16) & 0xff; g -= (p >> 8) & 0xff; b -= p & 0xff;
                    count--;
                }
                int inPos = i + r + 1;
                if (inPos < len) {
                    int p = in[index(line, inPos, w, horizontal)];
                    a += p >>> 24; red += (p >> 16) & 0xff; g += (p >> 8) & 0xff; b += p & 0xff;
                    count++;
                }
            }
        }
    }

    private static int index(int line, int i, int w, boolean horizontal) {
        // Pixels are stored row-major with width w. A vertical line therefore walks down one
        // column in steps of w.
        return horizontal ? line * w + i : i * w + line;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BlurTransformation && ((BlurTransformation) o).radius == radius
                && ((BlurTransformation) o).sampling == sampling;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() + radius * 1000 + sampling * 10;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update((ID + radius + sampling).getBytes(Key.CHARSET));
    }
}
