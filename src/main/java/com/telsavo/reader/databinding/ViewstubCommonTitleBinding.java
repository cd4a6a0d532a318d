/*
 * Binds a RelativeLayout as the view root. getRoot returns the public commonTitleRoot field as is,
 * so that field must be assigned first.
 */
package com.telsavo.reader.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ViewstubCommonTitleBinding implements ViewBinding {
  @NonNull
  public RelativeLayout commonTitleRoot;

  @NonNull
  @Override
  public RelativeLayout getRoot() {
    return commonTitleRoot;
  }
}
