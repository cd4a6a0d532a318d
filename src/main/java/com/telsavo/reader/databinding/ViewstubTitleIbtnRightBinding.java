/*
 * Wraps a LinearLayout as the ViewBinding root. getRoot returns the public titleIbtnRightRoot
 * field as is, so it must be set first.
 */
package com.telsavo.reader.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ViewstubTitleIbtnRightBinding implements ViewBinding {
  @NonNull
  public LinearLayout titleIbtnRightRoot;

  @NonNull
  @Override
  public LinearLayout getRoot() {
    return titleIbtnRightRoot;
  }
}
