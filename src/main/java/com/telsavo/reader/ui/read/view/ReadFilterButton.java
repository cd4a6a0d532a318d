/*
 * An image button that tints its drawable, or its background when there is no drawable, with a
 * color from styled attributes while a press that began inside it is held. It fires its stored
 * click listener only when the touch both starts and ends inside its bounds. onTouchEvent records
 * the down point and switches the tint through applyFilter and clearFilter. setOnClickListener
 * only stores the listener, so clicks are reported solely from onTouchEvent.
 */
package com.telsavo.reader.ui.read.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.telsavo.reader.R;

@SuppressLint("AppCompatCustomView")
public class ReadFilterButton extends ImageView {
    public View.OnClickListener clickListener;
    public RectF bounds = null;
    public int color;
    public float downX, downY;

    public ReadFilterButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ReadFilterButton);
        // Tint color is index 0 of the ReadFilterButton styleable, 0 when the attribute is absent.
        color = a.getColor(0, 0);

        a.recycle();
    }

    /**
     * Bounds are built once, at the first touch, from the size at that moment; later size changes
     * do not rebuild them.
     */
    public final void initBounds() {
        if (bounds != null)
            return;

        float measuredWidth = getWidth();
        float measuredHeight = getHeight();

        bounds = new RectF(
                0, 0,
                measuredWidth, measuredHeight);
    }

    public final void clearFilter() {
        // Prefers the image drawable, falls back to the background, and does nothing when neither
        // exists; applyFilter uses the same order, so both act on the same drawable.
        Drawable drawable = getDrawable();
        if (drawable == null)
            drawable = getBackground();
        if (drawable == null)
            return;
        drawable.clearColorFilter();
    }

    public final void applyFilter() {
        Drawable drawable = getDrawable();
        if (drawable == null)
            drawable = getBackground();
        if (drawable == null)
            return;
        drawable.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        initBounds();
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();

            if (bounds.contains(downX, downY))
                applyFilter();
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // The tint is removed once a press that began inside drags outside; moving back inside
            // does not restore it.
            if (bounds.contains(downX, downY) && !bounds.contains(event.getX(), event.getY())) {
                clearFilter();
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // Only gestures that began inside act on release, and the click fires only if the
            // finger is still inside, so a drag-out cancels the click.
            if (bounds.contains(downX, downY)) {
                if (bounds.contains(event.getX(), event.getY())) {
                    if (clickListener != null)
                        clickListener.onClick(this);
                }

                clearFilter();
            }
        } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
            clearFilter();
        }
        // Every action is consumed, so the view keeps receiving the later events of each gesture
        // it saw go down.
        return true;
    }

    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        // The superclass is not called, so View's own click handling never sees this listener.
        clickListener = listener;
    }
}
