/*
 * Glide transformation that centre-crops the input to the requested size and then paints it into a
 * rounded rectangle with a corner radius given in dp. The constructor converts the radius to
 * pixels, and equals, hashCode and the disk cache key depend only on that value. The hash and the
 * key bytes are computed on first use and then kept in fields.
 */
package app.model2;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;
import com.bumptech.glide.util.Util;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

public class RoundCornersTransformation extends BitmapTransformation {
    public static final String ID = "g.t.o.w.u";
    public static final byte[] ID_BYTES = RoundCornersTransformation.class.getName().getBytes(Key.CHARSET);
    public final float radius;
    public int hashCache = 0;
    public byte[] keyCache = null;

    public RoundCornersTransformation() {
        // The default radius is 4 dp.
        this(4);
    }

    public RoundCornersTransformation(int cornerRadius) {
        super();
        // e.g. 4 dp at density 2.75 gives an 11.0 px radius.
        this.radius = cornerRadius * Resources.getSystem().getDisplayMetrics().density;
    }

    @Override
    public Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap squared = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
        return roundCorners(pool, squared);
    }

    public final Bitmap roundCorners(BitmapPool pool, Bitmap source) {
        if (source == null) return null;

        Bitmap result = null;
        // When no pool is passed, a fresh bitmap of the source's size is allocated instead.
        if (pool != null) {
            result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        }
        if (result == null) {
            result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setShader(new BitmapShader(source, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        // The rectangle covers the whole source, and the shader maps the source 1:1, so only the
        // corners outside the arcs are left unpainted.
        RectF rectF = new RectF(0f, 0f, source.getWidth(), source.getHeight());
        canvas.drawRoundRect(rectF, radius, radius, paint);

        return result;
    }

    @Override
    public boolean equals(@Nullable Object o) {
        return o instanceof RoundCornersTransformation && radius == ((RoundCornersTransformation) o).radius;
    }

    @Override
    public int hashCode() {
        if (hashCache == 0) {
            int result = Util.hashCode(ID.hashCode(), Util.hashCode(radius));
            return hashCache = result;
        }
        return hashCache;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
        if (keyCache == null) {
            ByteBuffer buffer = ByteBuffer.allocate(4);
            // The radius is written as 4 float bytes once and reused on every later call.
            keyCache = buffer.putFloat(radius).array();
        }
        if (keyCache != null && keyCache.length > 0) {
            messageDigest.update(keyCache);
        }
    }

}
