/*
 * A bare ViewBinding whose getRoot returns the public, non-final ConstraintLayout root field
 * unchanged; the class itself neither inflates a layout nor finds views.
 */
package com.telsavo.reader.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class SearchFilterViewLayoutBinding implements ViewBinding {

    @NonNull
    public ConstraintLayout root;

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public ConstraintLayout getRoot() {
        return this.root;
    }
}
