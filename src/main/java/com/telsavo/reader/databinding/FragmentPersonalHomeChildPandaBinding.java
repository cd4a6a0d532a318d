package com.telsavo.reader.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * Exposes the RelativeLayout held in the public, non-final rlRootView field as the root that
 * getRoot returns to callers.
 */
public final class FragmentPersonalHomeChildPandaBinding implements ViewBinding {

    @NonNull
    public RelativeLayout rlRootView;

    @Override
	@NonNull
    public RelativeLayout getRoot() {
        return rlRootView;
    }
}
