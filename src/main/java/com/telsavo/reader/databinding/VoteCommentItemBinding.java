/*
 * Wraps one RelativeLayout as the view root. getRoot returns commentItemRoot directly, which
 * honours @NonNull only once the field is assigned.
 */
package com.telsavo.reader.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class VoteCommentItemBinding implements ViewBinding {
  @NonNull
  public RelativeLayout commentItemRoot;

  @NonNull
  @Override
  public RelativeLayout getRoot() {
    return commentItemRoot;
  }
}
