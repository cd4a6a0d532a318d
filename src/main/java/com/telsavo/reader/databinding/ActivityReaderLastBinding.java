/*
 * Keeps a caller-supplied RelativeLayout as the ViewBinding root and binds no child views.
 */
package com.telsavo.reader.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 读完页面
 */
public final class ActivityReaderLastBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  public ActivityReaderLastBinding(@NonNull RelativeLayout rootView) {
    // The field is final, so every getRoot call returns this same instance.
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }
}
