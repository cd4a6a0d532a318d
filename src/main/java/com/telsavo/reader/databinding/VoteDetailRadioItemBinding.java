/*
 * Exposes one LinearLayout root through ViewBinding. getRoot returns detailRadioItemRoot as is, so
 * that public field must be assigned before use.
 */
package com.telsavo.reader.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class VoteDetailRadioItemBinding implements ViewBinding {
  @NonNull
  public LinearLayout detailRadioItemRoot;

  @NonNull
  @Override
  public LinearLayout getRoot() {
    return detailRadioItemRoot;
  }
}
