/*
 * Exposes a ConstraintLayout root through ViewBinding. getRoot returns userInformRoot unchanged,
 * so this public field must hold a view before any caller needs it.
 */
package com.telsavo.reader.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class VipUserInformBinding implements ViewBinding {
  @NonNull
  public ConstraintLayout userInformRoot;

  @NonNull
  @Override
  public ConstraintLayout getRoot() {
    return userInformRoot;
  }
}
