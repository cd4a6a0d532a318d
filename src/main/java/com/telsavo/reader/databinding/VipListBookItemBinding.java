/*
 * Exposes a ConstraintLayout root through ViewBinding. getRoot simply returns listBookItemRoot, a
 * public field that must be set before any caller asks for it.
 */
package com.telsavo.reader.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class VipListBookItemBinding implements ViewBinding {
  @NonNull
  public ConstraintLayout listBookItemRoot;

  @NonNull
  @Override
  public ConstraintLayout getRoot() {
    return listBookItemRoot;
  }
}
