/*
 * Implements ViewBinding by returning its public, reassignable LinearLayout field from getRoot,
 * with no inflation or lookup.
 */
package com.telsavo.reader.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ViewSearchHistoryWordsBinding implements ViewBinding {
    @NonNull
    public LinearLayout rootView;

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

}
