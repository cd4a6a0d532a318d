/*
 * Exposes a public LinearLayout field as this ViewBinding's root; getRoot returns the field as it
 * stands, and nothing here assigns it.
 */
package com.telsavo.reader.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/** 批量解锁弹窗单个选项根节点。 */
public final class ItemBatchUnlockOptionBinding implements ViewBinding {

    /** 根容器。 */
    @NonNull
    public LinearLayout layout;

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return layout;
    }

}
