/*
 * Exposes one LinearLayout through ViewBinding. getRoot returns titleTextRightRoot directly, and
 * that field must be assigned before any caller needs it.
 */
package com.telsavo.reader.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ViewstubTitleTextRightBinding implements ViewBinding {
  @NonNull
  public LinearLayout titleTextRightRoot;

  @NonNull
  @Override
  public LinearLayout getRoot() {
    return titleTextRightRoot;
  }
}
