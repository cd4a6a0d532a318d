package app.reader.core.util;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import app.util4.ImageLoader;

/**
 * Blurs a loaded cover into the background behind it.
 */
public final class BitmapBlur {

    private BitmapBlur() {
    }

    /**
     * Sets a blurred, down-scaled copy of the bitmap into target and shows the container. A null
     * or recycled bitmap leaves both as they are.
     */
    public static void blurInto(Bitmap source, View container, ImageView target) {
        Bitmap blurred = ImageLoader.blur(source, 25, 0.25f);
        if (blurred == null) {
            return;
        }
        target.setImageBitmap(blurred);
        container.setVisibility(View.VISIBLE);
    }
}
