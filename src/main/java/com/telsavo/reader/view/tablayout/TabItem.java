/*
 * Reads a tab's text, icon and layout resource from its XML attributes once, in the constructor,
 * and keeps them in final fields for code that builds the real tab.
 */
package com.telsavo.reader.view.tablayout;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.TintTypedArray;

import com.google.android.material.R;

/**
 * Holds the text, icon and custom layout declared for a tab in XML.
 */
public class TabItem extends View {

  public final CharSequence text;
  public final Drawable icon;
  public final int customLayout;

  @SuppressLint("RestrictedApi")
  public TabItem(Context context, AttributeSet attrs) {
    super(context, attrs);

    TintTypedArray a =
        TintTypedArray.obtainStyledAttributes(context, attrs, R.styleable.TabItem);
    text = a.getText(R.styleable.TabItem_android_text);
    icon = a.getDrawable(R.styleable.TabItem_android_icon);
    // customLayout is 0 when no layout attribute is given, since 0 is never a valid resource id.
    customLayout = a.getResourceId(R.styleable.TabItem_android_layout, 0);
    a.recycle();
  }
}
