/*
 * Implements ViewBinding by returning its public, reassignable RelativeLayout field from getRoot,
 * with no inflation or lookup.
 */
package com.telsavo.reader.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class TitleAuthorHomePageBinding implements ViewBinding {
    @NonNull
    public RelativeLayout rootView;

    @NonNull
    @Override
    public RelativeLayout getRoot() {
        return rootView;
    }

}
