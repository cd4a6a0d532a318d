package app.image;

import android.graphics.Bitmap;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

/**
 * Glide listener of one image load into a view: on success it tags the view with the url (so the
 * same url is not loaded again) and tells the listener; on failure it only tells the listener.
 * Glide still sets the result or the error image itself.
 */
public class ImageLoader implements RequestListener<Bitmap> {

    /** Outcome of a load. */
    public interface ImageLoadListener {
        void onLoadSuccess();

        void onLoadFailed();
    }

    private final ImageView imageView;
    private final String url;
    @Nullable
    private final ImageLoadListener listener;

    public ImageLoader(ImageView imageView, String url, @Nullable ImageLoadListener listener) {
        this.imageView = imageView;
        this.url = url;
        this.listener = listener;
    }

    @Override
    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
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
        if (listener != null) {
            listener.onLoadSuccess();
        }
        return false;
    }
}
