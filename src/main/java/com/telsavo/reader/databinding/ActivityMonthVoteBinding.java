/*
 * getRoot returns the public NestedScrollView field directly, so the root is whatever view was
 * last stored in it.
 */
package com.telsavo.reader.databinding;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

public final class ActivityMonthVoteBinding implements ViewBinding {
    @NonNull
    public NestedScrollView root;

    @Override
    @NonNull
    public NestedScrollView getRoot() {
        return root;
    }
}
