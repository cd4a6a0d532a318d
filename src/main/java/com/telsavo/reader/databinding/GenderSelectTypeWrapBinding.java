/*
 * Single-field binding for a ConstraintLayout root; there are no id lookups here, so no
 * missing-view exception can arise.
 */
package com.telsavo.reader.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class GenderSelectTypeWrapBinding implements ViewBinding {
    @NonNull
    public ConstraintLayout rootView;

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public ConstraintLayout getRoot() {
        return this.rootView;
    }
}
