/*
 * A RelativeLayout that inflates a child layout named in its styled attributes and fills that
 * layout's image view (id imageview) and text view (id tvContent) with a drawable, text, text
 * color and size from the same attributes. Touch handling follows the press-inside, release-inside
 * rule: the stored click listener fires only when a gesture starts and ends inside the current
 * bounds, and the onPress and onRelease hooks are called around it. onPress is final and empty;
 * onRelease is empty but may be overridden. Setters change the image tint, text, text color and
 * text alpha afterwards.
 */
package com.telsavo.reader.ui.read.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;

import com.telsavo.reader.R;

public class ReadFilterLayout extends RelativeLayout {
    public ImageView imageView;
    public TextView textView;
    public View.OnClickListener clickListener;
    public View rootView = null;
    public RectF bounds = null;
    public float downX, downY;

    public Drawable drawable;
    public int drawableWidth;
    public int drawableHeight;
    public int textSize;
    public String text;
    public String textColorValue;

    public ReadFilterLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ReadFilterLayout);
        a.getColor(0, 0);
        String layout = a.getString(2);
        // The layout is looked up by name at runtime; getIdentifier returns 0 when no layout
        // resource has that name.
        int identifier = context.getResources().getIdentifier(layout, "layout", context.getPackageName());
        // With attachToRoot true, inflate returns this layout itself, and findViewById then
        // searches the inflated children.
        rootView = inflater.inflate(identifier, this, true);
        imageView = (ImageView) rootView.findViewById(R.id.imageview);
        textView = (TextView) rootView.findViewById(R.id.tvContent);
        // Index 4 is a color string such as "#FF0000"; Color.parseColor throws
        // IllegalArgumentException on text it cannot parse, and an empty value keeps the layout's
        // color.
        textColorValue = a.getString(4);
        if (!TextUtils.isEmpty(textColorValue))
            textView.setTextColor(Color.parseColor(textColorValue));
        // Index 5 is an integer size; 0 keeps the layout's size, and TextView.setTextSize(float)
        // treats the value as sp.
        textSize = a.getInteger(5, 0);
        if(textSize != 0)
            textView.setTextSize(textSize);
        drawable = a.getDrawable(1);
        drawableWidth = drawable.getIntrinsicWidth();
        drawableHeight = drawable.getIntrinsicHeight();
        // The drawable keeps its intrinsic size, e.g. a 24 by 24 px icon gets bounds (0, 0, 24,
        // 24).
        drawable.setBounds(0, 0, drawableWidth, drawableHeight);
        if(drawable != null)
            imageView.setImageDrawable(drawable);
        text = a.getString(3);
        // An empty or missing text at index 3 leaves the layout's own text in place.
        if(!TextUtils.isEmpty(text))
            textView.setText(text);
        a.recycle();
    }

    public final void initBounds() {
        // Unlike a build-once check, bounds are rebuilt when the size changes, e.g. width going
        // from 100 to 120 px makes right (100) differ from getWidth() and replaces the rectangle.
        if (bounds != null && bounds.right == getWidth() && bounds.bottom == getHeight())
            return;
        float measuredWidth = getWidth();
        float measuredHeight = getHeight();

        bounds = new RectF(
                0, 0,
                measuredWidth, measuredHeight);
    }

    public final void onPress() {
    }

    /**
     * Called on drag-out, release and cancel; unlike onPress it is not final, so a subclass can
     * react to the end of a press.
     */
    public void onRelease() {
    }

    public String getText() {
        // TextView.getText returns a CharSequence, so it is converted to a String here.
        if (textView.getText() != null) {
            return textView.getText().toString();
        } else {
            return null;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        initBounds();
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();

            if (bounds.contains(downX, downY))
                onPress();
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            if (bounds.contains(downX, downY) && !bounds.contains(event.getX(), event.getY())) {
                onRelease();
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            if (bounds.contains(downX, downY)) {
                if (bounds.contains(event.getX(), event.getY())) {
                    if (clickListener != null)
                        clickListener.onClick(this);
                }

                onRelease();
            }
        } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
            onRelease();
        }
        // Consuming every action keeps the rest of each gesture delivered to this layout.
        return true;
    }

    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        clickListener = listener;
    }

    public void setImageColor(int color) {
        // SRC_IN paints the color over the image's opaque pixels only, so the icon keeps its shape
        // but becomes one flat color.
        imageView.setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }

    public void setText(String text) {
        textView.setText(text);
    }

    public void setTextColor(@ColorRes int color) {
        // Takes a color resource id, resolved through the resources; setTextColorInt takes a
        // packed ARGB value instead.
        textView.setTextColor(getContext().getResources().getColor(color));
    }

    public void setTextColorInt(@ColorInt int color) {
        textView.setTextColor(color);
    }

    public void setImageResource(int color) {
        // The argument goes to ImageView.setImageResource, so it must be a drawable resource id.
        imageView.setImageResource(color);
    }

    public void setTextAlpha(float alpha) {
        textView.setAlpha(alpha);
    }
}
