/*
 * Implements ViewBinding by returning its public, reassignable TextView field from getRoot, with
 * no inflation or lookup.
 */
package com.telsavo.reader.databinding;

import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class TabItemTextBinding implements ViewBinding {
    @NonNull
    public TextView rootView;

    @NonNull
    @Override
    public TextView getRoot() {
        return rootView;
    }

}
