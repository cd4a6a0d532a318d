package app.image;

import android.graphics.Bitmap;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

/**
 * Glide listener of an image load that carries the item it belongs to: on success it tags the
 * view with the url and hands the bitmap and the item to the callback; on failure only the item.
 */
public class BookCoverLoader<DATA> implements RequestListener<Bitmap> {

    /** The same two outcomes as ImageLoader.ImageLoadListener. */
    public interface ImageLoadListener extends ImageLoader.ImageLoadListener {
    }

    public interface ImageLoaderListener extends ImageLoader.ImageLoadListener {
    }

    private final ImageView imageView;
    private final String url;
    private final DATA data;
    @Nullable
    private final app.util4.ImageLoader.LoadCallback<DATA> callback;
    @Nullable
    private final ImageLoader.ImageLoadListener listener;

    public BookCoverLoader(ImageView imageView, String url, DATA data,
                           @Nullable app.util4.ImageLoader.LoadCallback<DATA> callback) {
        this.imageView = imageView;
        this.url = url;
        this.data = data;
        this.callback = callback;
        this.listener = null;
    }

    /** A load without an item: the listener only hears whether it succeeded. */
    public BookCoverLoader(ImageView imageView, String url, @Nullable ImageLoader.ImageLoadListener listener) {
        this.imageView = imageView;
        this.url = url;
        this.data = null;
        this.callback = null;
        this.listener = listener;
    }

    @Override
    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
        if (callback != null) {
            callback.onLoadFailed(data);
        }
        if (listener != null) {
            listener.onLoadFailed();
        }
        return false;
    }

    @Override
    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource,
                                   boolean isFirstResource) {
        if (imageView != null) {
            imageView.setTag(url);
        }
        if (callback != null) {
            callback.onLoadSuccess(resource, data);
        }
        if (listener != null) {
            listener.onLoadSuccess();
        }
        return false;
    }
}
