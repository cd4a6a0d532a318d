/*
 * Exposes a RelativeLayout root through ViewBinding. getRoot simply returns titleBtnRightRoot,
 * which is public and must be set before use.
 */
package com.telsavo.reader.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ViewstubTitleBtnRightBinding implements ViewBinding {
  @NonNull
  public RelativeLayout titleBtnRightRoot;

  @NonNull
  @Override
  public RelativeLayout getRoot() {
    return titleBtnRightRoot;
  }
}
