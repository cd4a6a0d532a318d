/*
 * Wraps one RelativeLayout as a ViewBinding whose only exposed view is that root.
 */
package com.telsavo.reader.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 读完的推荐item
 */
public final class ItemLastReaderRecBookBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  public ItemLastReaderRecBookBinding(@NonNull RelativeLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // Returns the layout passed to the constructor, not a newly inflated view.
    return rootView;
  }
}
