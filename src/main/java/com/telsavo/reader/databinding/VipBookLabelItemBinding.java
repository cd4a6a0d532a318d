/*
 * Binds a single TextView as the whole view root. getRoot returns the public bookLabelItemRoot
 * field unchanged, so set it first.
 */
package com.telsavo.reader.databinding;

import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class VipBookLabelItemBinding implements ViewBinding {
  @NonNull
  public TextView bookLabelItemRoot;

  @NonNull
  @Override
  public TextView getRoot() {
    return bookLabelItemRoot;
  }
}
