/*
 * Returns the public, non-final FrameLayout field from getRoot, so the root is whatever view was
 * stored there.
 */
package com.telsavo.reader.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ActivityPostDetalisListBinding implements ViewBinding {
    @NonNull
    public FrameLayout root;

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return root;
    }
}
