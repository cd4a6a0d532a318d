/*
 * A minimal ViewBinding whose root is a RadioGroup; getRoot returns the public root field
 * unchanged, with no inflation or lookup.
 */
package com.telsavo.reader.databinding;

import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ReadSettingSlideLayoutBinding implements ViewBinding {

    @NonNull
    public RadioGroup root;

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public RadioGroup getRoot() {
        return this.root;
    }
}
