package com.telsavo.reader.app;

import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Loads network images into views for the older screens (through Glide).
 */
public class ImageFetcher {

    public void load(String url, ImageView imageView) {
        Glide.with(imageView).load(url).into(imageView);
    }
}
