package core.modules.common;

import android.content.Context;

import com.bumptech.glide.Glide;

/**
 * Image cache of the app (Glide's disk cache). clear() does disk work: call it off the main thread.
 */
public class ImageCache {

    private static final ImageCache INSTANCE = new ImageCache();

    public static ImageCache getInstance() {
        return INSTANCE;
    }

    public void clear(Context context) {
        Glide.get(context.getApplicationContext()).clearDiskCache();
    }
}
