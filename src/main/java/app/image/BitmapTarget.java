package app.image;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.CustomTarget;

/**
 * Glide target for a loaded resource (usually a Bitmap) that subclasses handle in onResourceReady.
 * The optional view is the one the result is meant for.
 */
public abstract class BitmapTarget<T> extends CustomTarget<T> {

    @Nullable
    public final View view;

    public BitmapTarget() {
        this.view = null;
    }

    public BitmapTarget(@Nullable View view) {
        this.view = view;
    }

    @Nullable
    public View getView() {
        return view;
    }

    @Override
    public void onLoadCleared(@Nullable Drawable placeholder) {
    }
}
