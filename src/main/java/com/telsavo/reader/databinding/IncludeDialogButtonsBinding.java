/*
 * Here the root is declared as a plain View, so getRoot returns it without a narrower type.
 */
package com.telsavo.reader.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class IncludeDialogButtonsBinding implements ViewBinding {
    @NonNull
    public View rootView;

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public View getRoot() {
        return this.rootView;
    }
}
