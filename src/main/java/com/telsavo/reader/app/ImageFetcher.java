package com.telsavo.reader.app;

import android.widget.ImageView;

import app.util4.ImageLoader;

/**
 * Loads network images into views for the older screens; the work is done by ImageLoader.
 */
public class ImageFetcher {

    public void load(String url, ImageView imageView) {
        ImageLoader.displayImage(url, imageView);
    }
}
