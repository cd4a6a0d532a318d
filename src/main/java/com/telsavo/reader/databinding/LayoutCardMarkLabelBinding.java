/*
 * Keeps a single TextView in a public field and returns it from getRoot as the binding's root.
 */
package com.telsavo.reader.databinding;

import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class LayoutCardMarkLabelBinding implements ViewBinding {
  @NonNull
  public TextView rootView;

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }
}
