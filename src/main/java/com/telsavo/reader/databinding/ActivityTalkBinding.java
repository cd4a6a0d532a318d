/*
 * Wraps a FrameLayout root for ViewBinding; getRoot returns the public rootView field, which is
 * null until code assigns it.
 */
package com.telsavo.reader.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ActivityTalkBinding implements ViewBinding {
    @NonNull
    public FrameLayout rootView;

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public FrameLayout getRoot() {
        return this.rootView;
    }
}
