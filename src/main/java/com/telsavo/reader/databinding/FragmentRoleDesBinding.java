/*
 * Wraps a CoordinatorLayout as a view-binding root with no child fields; the class has no
 * constructor, inflate or bind method.
 */
package com.telsavo.reader.databinding;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

public final class FragmentRoleDesBinding implements ViewBinding {
    @NonNull
    public CoordinatorLayout rootView;

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public CoordinatorLayout getRoot() {
        return this.rootView;
    }
}
