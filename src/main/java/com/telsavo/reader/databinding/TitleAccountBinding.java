/*
 * Implements ViewBinding by returning its public, reassignable ConstraintLayout field from
 * getRoot; it does no inflation or view lookup.
 */
package com.telsavo.reader.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class TitleAccountBinding implements ViewBinding {
    @NonNull
    public ConstraintLayout rootView;

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

}
