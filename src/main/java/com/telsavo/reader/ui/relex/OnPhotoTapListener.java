package com.telsavo.reader.ui.relex;

import android.view.View;

/**
 * Told of a single tap on a {@link PhotoDraweeView}; x and y are the tap position as fractions
 * (0 to 1) of the view's width and height.
 */
public interface OnPhotoTapListener {

    void onPhotoTap(View view, float x, float y);
}
