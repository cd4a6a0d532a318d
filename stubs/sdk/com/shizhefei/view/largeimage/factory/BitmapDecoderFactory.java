// Stand-in for shizhefei LargeImageView's com.shizhefei.view.largeimage.factory.BitmapDecoderFactory: where the
// image comes from.
package com.shizhefei.view.largeimage.factory;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;

public interface BitmapDecoderFactory {
    /** Width and height of the image, without decoding it. */
    int[] getImageInfo() throws IOException;

    Bitmap decode(BitmapFactory.Options options) throws IOException;
}
