/*
 * A minimal ViewBinding with a plain View root; getRoot returns the public, reassignable root
 * field without any lookup.
 */
package com.telsavo.reader.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ReadFilterLayoutHotBinding implements ViewBinding {

    @NonNull
    public View root;

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public View getRoot() {
        return this.root;
    }
}
