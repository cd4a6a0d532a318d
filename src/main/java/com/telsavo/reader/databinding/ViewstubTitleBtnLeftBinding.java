/*
 * Wraps one LinearLayout as the ViewBinding root. getRoot hands back titleBtnLeftRoot unchanged,
 * so callers see whatever was last assigned there.
 */
package com.telsavo.reader.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ViewstubTitleBtnLeftBinding implements ViewBinding {
  @NonNull
  public LinearLayout titleBtnLeftRoot;

  @NonNull
  @Override
  public LinearLayout getRoot() {
    return titleBtnLeftRoot;
  }
}
