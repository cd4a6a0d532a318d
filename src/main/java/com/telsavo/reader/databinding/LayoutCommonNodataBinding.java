/*
 * Wraps a LinearLayout root and resolves its child views by resource id. The static bind checks
 * each required child in order inside a labelled block, then calls the constructor, which keeps
 * the root and two text views; any absent child breaks out to an exception naming it.
 */
package com.telsavo.reader.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class LayoutCommonNodataBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView primaryText;

  @NonNull
  public final TextView secondaryText;

  public LayoutCommonNodataBinding(@NonNull LinearLayout rootView, @NonNull Button button,
      @NonNull ImageView imageView, @NonNull LinearLayout layout, @NonNull TextView primaryText,
      @NonNull TextView secondaryText, @NonNull TextView tertiaryText) {
    this.rootView = rootView;
    this.primaryText = primaryText;
    this.secondaryText = secondaryText;
  }

  @NonNull
  public static LayoutCommonNodataBinding bind(@NonNull View rootView) {
    // Each lookup assigns id first, so after a break it still holds the id that was not found.
    int id;
    missingId: {
      Button button = rootView.findViewById(id = 2131296598);
      if (button == null) {
        break missingId;
      }

      ImageView imageView = rootView.findViewById(id = 2131297624);
      if (imageView == null) {
        break missingId;
      }

      // The root itself is cast rather than searched, so a root that is not a LinearLayout throws
      // ClassCastException here.
      LinearLayout layout = (LinearLayout) rootView;

      TextView primaryText = rootView.findViewById(id = 2131299418);
      if (primaryText == null) {
        break missingId;
      }

      TextView secondaryText = rootView.findViewById(id = 2131299770);
      if (secondaryText == null) {
        break missingId;
      }

      TextView tertiaryText = rootView.findViewById(id = 2131299771);
      if (tertiaryText == null) {
        break missingId;
      }

      return new LayoutCommonNodataBinding(layout, button, imageView, layout, primaryText,
          secondaryText, tertiaryText);
    }
    // Reached only by a break; turns the failing id into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }
}
