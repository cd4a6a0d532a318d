/*
 * Holds a RelativeLayout as the ViewBinding root. getRoot returns the public bottomViewRoot field
 * as is, so it must be set first.
 */
package com.telsavo.reader.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class VoteBottomViewBinding implements ViewBinding {
  @NonNull
  public RelativeLayout bottomViewRoot;

  @NonNull
  @Override
  public RelativeLayout getRoot() {
    return bottomViewRoot;
  }
}
