/*
 * Holds a ConstraintLayout root for ViewBinding. getRoot returns the public bookToolsRoot field as
 * is, so it must be assigned before use.
 */
package com.telsavo.reader.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class VipBookToolsBinding implements ViewBinding {
  @NonNull
  public ConstraintLayout bookToolsRoot;

  @NonNull
  @Override
  public ConstraintLayout getRoot() {
    return bookToolsRoot;
  }
}
