/*
 * Exposes a public FrameLayout field as this ViewBinding's root; getRoot returns the field as it
 * stands, and nothing here assigns it.
 */
package com.telsavo.reader.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/** 勋章气泡根节点。 */
public final class LayoutBadgePopupBinding implements ViewBinding {

    /** 根容器。 */
    @NonNull
    public FrameLayout layout;

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return layout;
    }

}
