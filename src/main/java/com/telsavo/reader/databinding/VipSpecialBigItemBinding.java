/*
 * Wraps a ConstraintLayout as the root view for ViewBinding. getRoot returns specialBigItemRoot as
 * is, so that public field must be assigned beforehand.
 */
package com.telsavo.reader.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class VipSpecialBigItemBinding implements ViewBinding {
  @NonNull
  public ConstraintLayout specialBigItemRoot;

  @NonNull
  @Override
  public ConstraintLayout getRoot() {
    return specialBigItemRoot;
  }
}
