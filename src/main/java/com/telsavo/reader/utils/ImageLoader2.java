package com.telsavo.reader.utils;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import app.util4.ClickUtils;
import app.util4.ImageLoader;

/**
 * Loads into a view with the view's own context: avatars as circles, and pictures that change
 * under the same url (captcha, a just-uploaded avatar) without any cache.
 */
public class ImageLoader2 {

    public static Bitmap scaleBitmap(Bitmap bitmap, float scale, int[] rect) {
        return ImageLoader.scaleBitmap(bitmap, scale, rect);
    }

    public static void loadAvatar(String url, ImageView imageView) {
        if (imageView != null) {
            ImageLoader.getInstance().loadAvatar(imageView.getContext(), url, imageView);
        }
    }

    public static void displayAvatar(String url, ImageView imageView) {
        loadAvatar(url, imageView);
    }

    /** The avatar loaded again from the network, past both caches. */
    public static void refreshAvatar(String url, ImageView imageView) {
        if (imageView == null || !ClickUtils.isActivityAlive(imageView.getContext())) {
            return;
        }
        Glide.with(imageView.getContext()).load(url).circleCrop()
                .skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(imageView);
    }

    /** The picture loaded from the network every time. */
    public static void displayImage(String url, ImageView imageView) {
        if (imageView == null || !ClickUtils.isActivityAlive(imageView.getContext())) {
            return;
        }
        Glide.with(imageView.getContext()).load(url)
                .skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(imageView);
    }
}
