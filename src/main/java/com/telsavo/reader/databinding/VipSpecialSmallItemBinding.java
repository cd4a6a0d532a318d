/*
 * Binds one ConstraintLayout as the root view. getRoot returns the public specialSmallItemRoot
 * field directly, keeping @NonNull only if callers assigned it before asking.
 */
package com.telsavo.reader.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class VipSpecialSmallItemBinding implements ViewBinding {
  @NonNull
  public ConstraintLayout specialSmallItemRoot;

  @NonNull
  @Override
  public ConstraintLayout getRoot() {
    return specialSmallItemRoot;
  }
}
