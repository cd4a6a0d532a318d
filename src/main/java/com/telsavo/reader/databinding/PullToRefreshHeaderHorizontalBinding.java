/*
 * A minimal ViewBinding whose root is typed only as View; getRoot returns whatever the public root
 * field holds, without lookup.
 */
package com.telsavo.reader.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class PullToRefreshHeaderHorizontalBinding implements ViewBinding {

    @NonNull
    public View root;

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public View getRoot() {
        return this.root;
    }
}
