/*
 * Wraps a ScrollView root for ViewBinding: getRoot returns the public, non-final rootView field,
 * which is null until code assigns it.
 */
package com.telsavo.reader.databinding;

import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ActivitySendRedPacketDetailBinding implements ViewBinding {
    @NonNull
    public ScrollView rootView;

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public ScrollView getRoot() {
        return this.rootView;
    }
}
