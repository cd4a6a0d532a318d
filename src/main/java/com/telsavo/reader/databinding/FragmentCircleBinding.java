/*
 * Exposes the RelativeLayout held in the public, non-final rrlRootView field as the root that
 * getRoot returns.
 */
package com.telsavo.reader.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class FragmentCircleBinding implements ViewBinding {

    @NonNull
    public RelativeLayout rrlRootView;

    @Override
	@NonNull
    public RelativeLayout getRoot() {
        return rrlRootView;
    }
}
