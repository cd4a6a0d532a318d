/*
 * A bare ViewBinding holding a public RelativeLayout root field that callers can reassign; getRoot
 * returns it directly, with no inflation or lookup.
 */
package com.telsavo.reader.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class RandomGiftBookItemLayoutBinding implements ViewBinding {

    @NonNull
    public RelativeLayout root;

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public RelativeLayout getRoot() {
        return this.root;
    }
}
