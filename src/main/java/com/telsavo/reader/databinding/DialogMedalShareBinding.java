/*
 * Exposes a public RelativeLayout field as this ViewBinding's root; getRoot returns the field as
 * it stands, and nothing here assigns it.
 */
package com.telsavo.reader.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/** 勋章分享弹窗根节点。 */
public final class DialogMedalShareBinding implements ViewBinding {

    /** 根容器。 */
    @NonNull
    public RelativeLayout layout;

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return layout;
    }

}
