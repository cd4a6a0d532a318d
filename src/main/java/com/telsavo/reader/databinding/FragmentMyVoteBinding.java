/*
 * Exposes the LinearLayout held in the public, non-final llRootView field as the root that getRoot
 * returns.
 */
package com.telsavo.reader.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class FragmentMyVoteBinding implements ViewBinding {

    @NonNull
    public LinearLayout llRootView;

    @Override
	@NonNull
    public LinearLayout getRoot() {
        return llRootView;
    }
}
