/*
 * Binds a ConstraintLayout as the view root. getRoot returns the public cardWrapUserRoot field
 * directly, so callers depend on it being assigned beforehand.
 */
package com.telsavo.reader.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class VipCardWrapUserBinding implements ViewBinding {
  @NonNull
  public ConstraintLayout cardWrapUserRoot;

  @NonNull
  @Override
  public ConstraintLayout getRoot() {
    return cardWrapUserRoot;
  }
}
