/*
 * Holds a CoordinatorLayout root for ViewBinding; getRoot hands back the public, non-final
 * rootView field, which stays null until code assigns it.
 */
package com.telsavo.reader.databinding;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

public final class ActivityTrendDetailBinding implements ViewBinding {
    @NonNull
    public CoordinatorLayout rootView;

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public CoordinatorLayout getRoot() {
        return this.rootView;
    }
}
