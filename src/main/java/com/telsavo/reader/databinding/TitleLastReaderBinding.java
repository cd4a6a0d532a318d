/*
 * Binds a single RelativeLayout root for ViewBinding and exposes no child views.
 */
package com.telsavo.reader.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class TitleLastReaderBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  public TitleLastReaderBinding(@NonNull RelativeLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // Always the instance given at construction, since the field is final and never reassigned.
    return rootView;
  }
}
