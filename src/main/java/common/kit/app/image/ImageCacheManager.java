package common.kit.app.image;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.telsavo.reader.utils.UploadManager;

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
     * Whether a picture upload (UploadManager's) is still running.
     */
    public boolean isUploading() {
        return UploadManager.getInstance().isUploading();
    }

    /**
     * No gesture-lock setting is held anywhere in the app (neither the account nor a server reply
     * carries one), so it is never on.
     */
    public boolean isGestureLockEnabled() {
        return false;
    }
}
