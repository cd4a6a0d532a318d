/*
 * Exposes the RelativeLayout kept in the public, non-final rrlRootView field as this binding's
 * root through getRoot.
 */
package com.telsavo.reader.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class FragmentCatalogueBinding implements ViewBinding {

    @NonNull
    public RelativeLayout rrlRootView;

    @Override
	@NonNull
    public RelativeLayout getRoot() {
        return rrlRootView;
    }
}
