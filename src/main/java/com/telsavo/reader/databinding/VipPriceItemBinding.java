/*
 * Holds one ConstraintLayout as the ViewBinding root. getRoot returns the public priceItemRoot
 * field unchanged, so it must be non-null first.
 */
package com.telsavo.reader.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class VipPriceItemBinding implements ViewBinding {
  @NonNull
  public ConstraintLayout priceItemRoot;

  @NonNull
  @Override
  public ConstraintLayout getRoot() {
    return priceItemRoot;
  }
}
