/*
 * The root is a PullToRefreshCommonWebView from the app's view package, stored in rootView and
 * returned by getRoot with that exact type.
 */
package com.telsavo.reader.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.telsavo.reader.view.PullToRefreshCommonWebView;

public final class FragmentWebviewBinding implements ViewBinding {
    @NonNull
    public PullToRefreshCommonWebView rootView;

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public PullToRefreshCommonWebView getRoot() {
        return this.rootView;
    }
}
