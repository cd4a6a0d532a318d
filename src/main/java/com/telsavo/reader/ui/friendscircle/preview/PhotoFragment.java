/*
 * A full-screen preview page for a single image, which picks a viewer based on the image path. The
 * fragment reads the path and a user-photo flag from its arguments. A path ending in ".gif" is
 * loaded by Glide as a GIF into the zoomable SmoothImageView. Any other path is downloaded to a
 * file that the tiling LargeImageView decodes. createContentView binds the views before setupPhoto
 * starts the first load, and loadData can repeat that load once. The two loads share the
 * imageReady flag, which keeps the loading spinner hidden once an image has arrived, and taps or a
 * transform-out call PhotoActivity.goBack.
 */
package com.telsavo.reader.ui.friendscircle.preview;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.shizhefei.view.largeimage.LargeImageView;
import com.telsavo.reader.R;

import com.shizhefei.view.largeimage.factory.FileBitmapDecoderFactory;

import java.io.File;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Extends LazyFragment, whose loadData hook is overridden below.
 */
public class PhotoFragment extends LazyFragment {
    private static final String TAG = "PhotoFragment";
    /**
     * Read from the "key_path" argument in setupPhoto and passed to Glide as the load source.
     */
    public String imagePath;
    /**
     * Set in createContentView by casting getActivity(), so the host has to be a PhotoActivity or
     * that cast throws ClassCastException.
     */
    public PhotoActivity activity;
    public SmoothImageView photoView;
    public View backgroundView;
    public LargeImageView largeImageView;
    public ImageView placeholderView;
    /**
     * While false, setupPhoto paints backgroundView solid black.
     */
    public boolean backgroundEnabled = false;
    /**
     * Read from the "user_photo" argument; it picks which default drawable a failed non-GIF load
     * shows in loadData.
     */
    public boolean isUserPhoto = false;
    /**
     * Set by loadData so its body runs at most once per fragment instance.
     */
    public boolean lazyLoaded = false;
    /**
     * Set true by any successful load; onLoadStarted reads it so a later load does not bring back
     * the spinner over an image already shown.
     */
    public boolean imageReady = false;
    public LinearLayout loadingView;

    /**
     * Repeats the load that setupPhoto started, for the same imagePath. Unlike setupPhoto's
     * non-GIF load, a failure here shows the default drawable in placeholderView.
     */
    @Override
    public void loadData() {
        // A second call returns at once, so Glide is never asked twice from this method.
        if (this.lazyLoaded) {
            return;
        }

        this.lazyLoaded = true;

        // Only the GIF branch uses photoView, and only the other branch uses largeImageView, so
        // each branch hides the viewer it does not use.
        if (this.isGifPath(imagePath)) {
            Log.e(TAG, "onLazy loadGif");
            this.photoView.setVisibility(View.VISIBLE);
            this.largeImageView.setVisibility(View.GONE);
            // Glide.with(this) ties the request to this fragment's lifecycle, so it is cancelled
            // when the fragment goes away.
            Glide.with(this)
                    .asGif()
                    .load(this.imagePath)
                    .error(R.drawable.zhwd_default_circle_small)
                    .listener(new RequestListener<GifDrawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object o, Target<GifDrawable> target, boolean b) {
                            // Returning false lets Glide go on and show the .error drawable in
                            // photoView.
                            backgroundView.setBackgroundColor(Color.BLACK);
                            loadingView.setVisibility(View.GONE);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GifDrawable gifDrawable, Object o, Target<GifDrawable> target, DataSource dataSource, boolean b) {
                            imageReady = true;
                            loadingView.setVisibility(View.GONE);
                            // Puts the GIF's first frame up at once. Returning false still lets
                            // Glide give the GifDrawable itself to photoView.
                            photoView.setImageBitmap(gifDrawable.getFirstFrame());
                            return false;
                        }
                    })
                    .into(this.photoView);

        } else {
            Log.e(TAG, "onLazy loadNormal");
            this.photoView.setVisibility(View.GONE);
            this.largeImageView.setVisibility(View.VISIBLE);
            // Glide.with(activity) ties this download to the activity, not the fragment.
            // downloadOnly hands back the cached file rather than a bitmap.
            Glide.with(activity)
                    .load(this.imagePath)
                    .downloadOnly(new Target<File>() {
                        @Override
                        public void onLoadStarted(@Nullable Drawable placeholder) {
                            // The spinner appears only if no earlier load has already set
                            // imageReady.
                            if (!imageReady) {
                                loadingView.setVisibility(View.VISIBLE);
                            }else{
                                loadingView.setVisibility(View.GONE);
                            }
                        }

                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            backgroundView.setBackgroundColor(Color.BLACK);
                            placeholderView.setVisibility(View.VISIBLE);
                            // Uses the user avatar default when isUserPhoto is set, else the
                            // generic default.
                            placeholderView.setImageResource(isUserPhoto ? R.drawable.icon_user_default_2dp : R.drawable.zhwd_default_circle_small);
                            loadingView.setVisibility(View.GONE);
                        }
                        @Override
                        public void onResourceReady(@NonNull File resource, @Nullable Transition<? super File> transition) {
                            imageReady = true;
                            loadingView.setVisibility(View.GONE);
                            // LargeImageView decodes the file itself, which is why the raw file is
                            // fetched instead of a decoded bitmap.
                            largeImageView.setImage(new FileBitmapDecoderFactory(resource));
                        }

                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {
                        }

                        @Override
                        public void getSize(@NonNull SizeReadyCallback cb) {
                            // SIZE_ORIGINAL asks Glide for the image at full size with no
                            // downscaling, so LargeImageView gets the original pixels.
                            cb.onSizeReady(SIZE_ORIGINAL, SIZE_ORIGINAL);
                        }
                        @Override
                        public void removeCallback(@NonNull SizeReadyCallback cb) {

                        }

                        @Override
                        public void setRequest(@Nullable Request request) {

                        }

                        @Nullable
                        @Override
                        public Request getRequest() {
                            return null;
                        }

                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onStop() {

                        }

                        @Override
                        public void onDestroy() {

                        }
                    });
        }

    }

    public final void setupPhoto() {
        // Without arguments, imagePath and isUserPhoto keep the values the fields already hold.
        Bundle args = this.getArguments();
        if (args != null) {
            this.imagePath = args.getString("key_path");
            this.isUserPhoto = (args.getBoolean("user_photo"));
        }

        /* Gif长图分类处理*/
        if (this.isGifPath(this.imagePath)) {
            // Runs during createContentView, so the image starts loading as soon as the views are
            // bound, before any lazy loadData call.
            Log.e(TAG, "onLazy loadGif");
            this.photoView.setVisibility(View.VISIBLE);
            this.largeImageView.setVisibility(View.GONE);
            // This is the same GIF load as in loadData. Here it starts as soon as the view is
            // created.
            Glide.with(this)
                    .asGif()
                    .load(this.imagePath)
                    .error(R.drawable.zhwd_default_circle_small)
                    .listener(new RequestListener<GifDrawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object o, Target<GifDrawable> target, boolean b) {
                            backgroundView.setBackgroundColor(Color.BLACK);
                            loadingView.setVisibility(View.GONE);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GifDrawable gifDrawable, Object o, Target<GifDrawable> target, DataSource dataSource, boolean b) {
                            imageReady = true;
                            loadingView.setVisibility(View.GONE);
                            photoView.setImageBitmap(gifDrawable.getFirstFrame());
                            return false;
                        }
                    })
                    .into(this.photoView);

        } else {
            Log.e(TAG, "onLazy loadPhoto");
            this.photoView.setVisibility(View.GONE);
            this.largeImageView.setVisibility(View.VISIBLE);
            // If this download fails, the callback below does nothing: the spinner stays up and no
            // placeholder is shown.
            Glide.with(activity)
                    .load(this.imagePath)
                    .downloadOnly(new Target<File>() {
                        @Override
                        public void onLoadStarted(@Nullable Drawable placeholder) {
                            if (!imageReady) {
                                loadingView.setVisibility(View.VISIBLE);
                            }else{
                                loadingView.setVisibility(View.GONE);
                            }
                        }

                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {

                        }
                        @Override
                        public void onResourceReady(@NonNull File resource, @Nullable Transition<? super File> transition) {
                            imageReady = true;
                            loadingView.setVisibility(View.GONE);
                            largeImageView.setImage(new FileBitmapDecoderFactory(resource));
                        }

                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {
                        }

                        @Override
                        public void getSize(@NonNull SizeReadyCallback cb) {
                            cb.onSizeReady(SIZE_ORIGINAL, SIZE_ORIGINAL);
                        }
                        @Override
                        public void removeCallback(@NonNull SizeReadyCallback cb) {

                        }

                        @Override
                        public void setRequest(@Nullable Request request) {

                        }

                        @Nullable
                        @Override
                        public Request getRequest() {
                            return null;
                        }

                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onStop() {

                        }

                        @Override
                        public void onDestroy() {

                        }
                    });
            //点击退出大图浏览
            largeImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This tap listener checks that the host is a PhotoActivity before casting.
                    // The other listeners in this method cast without that check.
                    if (getActivity() != null && getActivity() instanceof PhotoActivity) {
                        ((PhotoActivity) getActivity()).goBack();
                    }
                }
            });
        }

        //自行修改背景颜色
        if(!this.backgroundEnabled){
            // Black is the starting background; the alpha listener below later dims it.
            this.backgroundView.setBackgroundColor(Color.BLACK);
        }
        //点击退出大图浏览
        placeholderView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((PhotoActivity) getActivity()).goBack();
            }
        });

        if(!this.backgroundEnabled){
            this.backgroundView.setBackgroundColor(Color.BLACK);
        }

        //点击退出大图浏览
        this.photoView.setMinimumScale(1.0F);
        this.photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float v, float v1) {
                // goBack runs only when photoView.checkMinScale() returns true, so a tap that
                // fails that check does nothing.
                if (PhotoFragment.this.photoView.checkMinScale()) {
                    ((PhotoActivity)PhotoFragment.this.getActivity()).goBack();
                }
            }
        });
        //点击退出大图浏览
        this.photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
            @Override
            public void onViewTap(View view, float v, float v1) {
                if (PhotoFragment.this.photoView.checkMinScale()) {
                    ((PhotoActivity)PhotoFragment.this.getActivity()).goBack();
                }
            }
        });
        //修改背景颜色
        this.photoView.setAlphaChangeListener(new SmoothImageView.OnAlphaChangeListener() {
            @Override
            public void onAlphaChanged(int alpha) {
                // Maps the view's 0 to 255 alpha onto the black background. For example, 255 gives
                // fraction 1.0 and opaque black, and 0 gives a fully transparent background.
                PhotoFragment.this.backgroundView.setBackgroundColor(PhotoFragment.buildAlphaColor((float)alpha / 255.0F, Color.BLACK));
            }
        });
        //点击退出大图浏览
        this.photoView.setTransformOutListener(new SmoothImageView.OnTransformOutListener() {
            @Override
            public void onTransformOut() {
                // After the view finishes its transform-out, the same checkMinScale check decides
                // whether to leave the preview.
                if (PhotoFragment.this.photoView.checkMinScale()) {
                    ((PhotoActivity)PhotoFragment.this.getActivity()).goBack();
                }
            }
        });
        //点击退出大图浏览
        this.placeholderView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((PhotoActivity)PhotoFragment.this.getActivity()).goBack();
            }
        });
    }

    /**
     * Must run before setupPhoto, which dereferences each of these fields. Each cast has to match
     * the widget type declared in the layout.
     */
    public final void bindViews(View v) {
        loadingView = (LinearLayout) v.findViewById(R.id.loading_view);
        this.largeImageView = (LargeImageView) v.findViewById(R.id.long_photo_view);
        this.photoView = (SmoothImageView) v.findViewById(R.id.photo_view);
        this.backgroundView = v.findViewById(R.id.log_view);
        this.placeholderView = (ImageView) v.findViewById(R.id.place_view);
    }

    public boolean isGifPath(String path) {
        // Compares the text after the last dot, case-sensitively. "a/b.gif" is true, while
        // "a.GIF", "a.gif?x=1", a path with no dot, and null are all false.
        return path != null && path.contains(".") ? "gif".equals(path.substring(path.lastIndexOf(".") + 1, path.length())) : false;
    }

    /**
     * Does nothing if photoView is still null, that is, before bindViews has run.
     */
    public void setupTransformListener() {
        if (this.photoView != null) {
            this.photoView.setOnTransformListener(new SmoothImageView.OnTransformListener() {
                @Override
                public void onTransform(SmoothImageView.Transform transform) {

                    // Every transform step resets the background to opaque black, whatever alpha
                    // the alpha listener last set.
                    PhotoFragment.this.backgroundView.setBackgroundColor(Color.BLACK);
                }
            });
        }

    }

    /**
     * Order matters: the activity is cached and the views are bound before setupPhoto uses them.
     */
    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_zhwd_photo_preview, container, false);
        this.activity = (PhotoActivity) this.getActivity();
        this.bindViews(v);

        this.setupPhoto();
        return v;
    }

    public static int buildAlphaColor(float fraction, int baseColor) {
        // Casting truncates toward zero, and the clamp keeps the result within 0 to 255. For
        // example, 0.5 gives 127, 1.5 gives 382 and then 255, and -0.2 gives 0.
        int alpha = Math.min(255, Math.max(0, (int)(fraction * 255.0F)));
        // Keeps only the low 24 bits of baseColor, its RGB channels, and puts alpha in the top
        // byte. With Color.BLACK and alpha 127, the result is 127 << 24.
        return (alpha << 24) + (16777215 & baseColor);
    }

}
