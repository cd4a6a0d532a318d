/*
 * A minimal ViewBinding whose getRoot returns whatever the public, non-final root FrameLayout
 * field currently holds; it does no inflation or lookup.
 */
package com.telsavo.reader.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class PersonalMenuItemBinding implements ViewBinding {

    @NonNull
    public FrameLayout root;

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public FrameLayout getRoot() {
        return this.root;
    }
}
