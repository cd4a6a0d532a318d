/*
 * Holds a RelativeLayout root for view binding; getRoot returns the public, non-final rootView
 * field, which is null until something assigns it.
 */
package com.telsavo.reader.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

@SuppressWarnings("all")
public final class ActivityCircleDetailBinding implements ViewBinding {
  @NonNull public RelativeLayout rootView;

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }
}
