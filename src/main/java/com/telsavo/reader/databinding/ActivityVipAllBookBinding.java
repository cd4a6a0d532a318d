/*
 * Holds a ConstraintLayout as the root view and returns it from getRoot to meet the ViewBinding
 * contract.
 */
package com.telsavo.reader.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class ActivityVipAllBookBinding implements ViewBinding {

    @NonNull
    private ConstraintLayout rootView;

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        // Returns the stored field directly; no view is created here.
        return rootView;
    }
}
