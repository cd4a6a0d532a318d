/*
 * Keeps a FrameLayout in a public field and returns it from getRoot, meeting the ViewBinding root
 * contract.
 */
package com.telsavo.reader.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class LayoutBadgeBinding implements ViewBinding {
  @NonNull
  public FrameLayout rootView;

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }
}
