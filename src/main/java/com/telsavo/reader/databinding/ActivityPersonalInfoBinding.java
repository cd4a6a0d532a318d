/*
 * getRoot returns the public ScrollView field as is, so assigning the field changes the binding's
 * root.
 */
package com.telsavo.reader.databinding;

import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ActivityPersonalInfoBinding implements ViewBinding {
    @NonNull
    public ScrollView root;

    @Override
    @NonNull
    public ScrollView getRoot() {
        return root;
    }
}
