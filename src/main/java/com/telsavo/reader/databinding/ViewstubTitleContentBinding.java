/*
 * Holds a LinearLayout root for ViewBinding. getRoot returns the public titleContentRoot field
 * directly, so it must be non-null when called.
 */
package com.telsavo.reader.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ViewstubTitleContentBinding implements ViewBinding {
  @NonNull
  public LinearLayout titleContentRoot;

  @NonNull
  @Override
  public LinearLayout getRoot() {
    return titleContentRoot;
  }
}
