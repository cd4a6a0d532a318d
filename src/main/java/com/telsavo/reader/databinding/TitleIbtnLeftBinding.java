/*
 * Implements ViewBinding by returning its public, reassignable FilterImageButton field from
 * getRoot; it does no inflation or view lookup.
 */
package com.telsavo.reader.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.telsavo.reader.view.FilterImageButton;

public final class TitleIbtnLeftBinding implements ViewBinding {
    @NonNull
    public FilterImageButton rootView;

    @NonNull
    @Override
    public FilterImageButton getRoot() {
        return rootView;
    }

}
