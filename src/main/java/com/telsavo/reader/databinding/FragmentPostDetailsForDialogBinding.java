package com.telsavo.reader.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/**
 * Exposes the ConstraintLayout held in the public, non-final clRootView field as the root that
 * getRoot returns to its callers.
 */
public final class FragmentPostDetailsForDialogBinding implements ViewBinding {

    @NonNull
    public ConstraintLayout clRootView;

    @Override
	@NonNull
    public ConstraintLayout getRoot() {
        return clRootView;
    }
}
