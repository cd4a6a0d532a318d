/*
 * Wraps a LinearLayout root for view binding; getRoot returns the public, mutable rootView field,
 * which is null until it is assigned.
 */
package com.telsavo.reader.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

@SuppressWarnings("all")
public final class ActivityEditCircleDescBinding implements ViewBinding {
  @NonNull public LinearLayout rootView;

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }
}
