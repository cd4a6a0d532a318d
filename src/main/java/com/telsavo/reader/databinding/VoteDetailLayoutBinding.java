/*
 * Binds a RelativeLayout as the ViewBinding root. getRoot returns the public detailLayoutRoot
 * field unchanged, so callers need it set beforehand.
 */
package com.telsavo.reader.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class VoteDetailLayoutBinding implements ViewBinding {
  @NonNull
  public RelativeLayout detailLayoutRoot;

  @NonNull
  @Override
  public RelativeLayout getRoot() {
    return detailLayoutRoot;
  }
}
