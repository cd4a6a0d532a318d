/*
 * The root is a TypefaceTextView from the app's view package, kept in rootView and returned by
 * getRoot with that type.
 */
package com.telsavo.reader.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.telsavo.reader.view.TypefaceTextView;

public final class IncludeTypefaceTextviewBinding implements ViewBinding {
    @NonNull
    public TypefaceTextView rootView;

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public TypefaceTextView getRoot() {
        return this.rootView;
    }
}
