/*
 * Exposes the FrameLayout held in the public, non-final rlRootView field as the root that getRoot
 * returns.
 */
package com.telsavo.reader.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class FragmentCircleChildBinding implements ViewBinding {

    @NonNull
    public FrameLayout rlRootView;

    @Override
	@NonNull
    public FrameLayout getRoot() {
        return rlRootView;
    }
}
