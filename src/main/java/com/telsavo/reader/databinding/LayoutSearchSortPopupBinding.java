/*
 * Holds a LinearLayout and hands it back as the root view that the ViewBinding interface requires.
 */
package com.telsavo.reader.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class LayoutSearchSortPopupBinding implements ViewBinding {

    @NonNull
    private LinearLayout root;

    @Override
    @NonNull
    public LinearLayout getRoot() {
        // Returns the stored field directly, without creating or looking up a view.
        return root;
    }

}
