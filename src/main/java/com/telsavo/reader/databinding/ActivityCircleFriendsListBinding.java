/*
 * Holds a LinearLayout root for view binding; getRoot returns the public, non-final rootView
 * field, which is null until a caller assigns it.
 */
package com.telsavo.reader.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

@SuppressWarnings("all")
public final class ActivityCircleFriendsListBinding implements ViewBinding {
  @NonNull public LinearLayout rootView;

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }
}
