/*
 * Binds one LinearLayout as the root view. getRoot returns titleIbtnLeftRoot unchanged, honouring
 * @NonNull only if the field was assigned first.
 */
package com.telsavo.reader.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ViewstubTitleIbtnLeftBinding implements ViewBinding {
  @NonNull
  public LinearLayout titleIbtnLeftRoot;

  @NonNull
  @Override
  public LinearLayout getRoot() {
    return titleIbtnLeftRoot;
  }
}
