/*
 * A minimal ViewBinding exposing a public LinearLayout root field that callers may reassign;
 * getRoot returns whatever that field currently holds.
 */
package com.telsavo.reader.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ReadSettingRestAlertLayoutBinding implements ViewBinding {

    @NonNull
    public LinearLayout root;

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public LinearLayout getRoot() {
        return this.root;
    }
}
