package common.kit.app.image;

import android.content.Context;

import com.bumptech.glide.Glide;

/**
 * The image cache (Glide) of a context.
 */
public class ImageCacheManager {

    private final Context context;

    private ImageCacheManager(Context context) {
        this.context = context;
    }

    public static ImageCacheManager with(Context context) {
        return new ImageCacheManager(context.getApplicationContext());
    }

    /**
     * Main thread only.
     */
    public void clearMemory() {
        Glide.get(context).clearMemory();
    }

    /**
     * Nothing is uploaded through the image cache, so there is never an upload in progress.
     */
    public boolean isUploading() {
        return false;
    }

    /**
     * The app has no gesture lock, so it is never on.
     */
    public boolean isGestureLockEnabled() {
        return false;
    }
}
