/*
 * Wraps one ConstraintLayout as the ViewBinding root. getRoot returns cardUserRoot unchanged,
 * which keeps @NonNull only if the field was set.
 */
package com.telsavo.reader.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class VipCardUserBinding implements ViewBinding {
  @NonNull
  public ConstraintLayout cardUserRoot;

  @NonNull
  @Override
  public ConstraintLayout getRoot() {
    return cardUserRoot;
  }
}
