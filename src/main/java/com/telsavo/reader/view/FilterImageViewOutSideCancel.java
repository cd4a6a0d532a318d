/*
 * An image button that is tinted while pressed and fires its click only when the finger goes down
 * and comes up inside the view. onTouchEvent records the down point and applies a MULTIPLY color
 * filter with the styled tint. The filter is cleared when the finger leaves the view or the
 * gesture ends. Clicks go to the listener stored by setOnClickListener, not through the
 * framework's click handling, and every touch event is consumed.
 */
package com.telsavo.reader.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

import com.telsavo.reader.R;

public class FilterImageViewOutSideCancel extends AppCompatImageView {

    /**
     * Styleable attribute index 0; transparent when absent.
     */
    public int tintColor;
    public float downX, downY;
    /**
     * Recreated only when its right or bottom no longer matches the view's width or height.
     */
    public RectF bounds = null;
    public OnClickListener clickListener;

    public FilterImageViewOutSideCancel(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.FilterImageViewOutSideCancel);
        tintColor = arr.getColor(0, Color.TRANSPARENT);
        arr.recycle();
    }

    public final void updateBounds() {
        if (bounds == null || bounds.right != getWidth() || bounds.bottom != getHeight())
            bounds = new RectF(0, 0, getWidth(), getHeight());
    }

    public final void clearTint() {
        Drawable drawable = getDrawable();
        // Falls back to the background when no image drawable is set; if neither exists, nothing
        // is tinted.
        if (drawable == null) drawable = getBackground();
        if (drawable != null) drawable.clearColorFilter();
    }

    public final void applyTint() {
        Drawable drawable = getDrawable();
        if (drawable == null) drawable = getBackground();
        if (drawable != null)
            drawable.setColorFilter(tintColor, PorterDuff.Mode.MULTIPLY);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Refreshed on every event, so a size change between gestures is picked up.
        updateBounds();
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
            if (bounds.contains(downX, downY)) applyTint();
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // Leaving the view clears the tint, and returning doesn't reapply it; a release back
            // inside still fires the click.
            if (bounds.contains(downX, downY)) {
                if (!bounds.contains(event.getX(), event.getY())) clearTint();
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            if (bounds.contains(downX, downY)) {
                if (bounds.contains(event.getX(), event.getY()))
                    if (clickListener != null) clickListener.onClick(this);
                clearTint();
            }
        } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
            clearTint();
        }
        // Always true, so the view receives the whole gesture even without a listener.
        return true;
    }


    @Override
    public void setOnClickListener(OnClickListener onClickListener) {
        // Kept in this field instead of being passed to View, so only onTouchEvent calls it and
        // performClick never does.
        this.clickListener = onClickListener;
    }
}
