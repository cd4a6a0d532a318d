/*
 * Image view that rounds the corners of bitmap-backed images, or crops them to a circle, by
 * wrapping them in a RoundedBitmapDrawable when they are set. The radius comes from a layout
 * attribute and circular mode from setIsCircular, and both are read only at the moment an image is
 * set.
 */
package com.telsavo.reader.ui.card.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.telsavo.reader.R;

import app.util4.BitmapUtils;
import app.util4.DisplayUtils;

public class RoundImageView extends AppCompatImageView {

    public float radius = 0f;
    public boolean isCircular;

    public RoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundImageView);
        // If index 0 of the RoundImageView styleable array is absent, the radius defaults to
        // DisplayUtils.scaleIntToPx(context, 2).
        radius = typedArray.getDimension(0, DisplayUtils.scaleIntToPx(context, 2));
        typedArray.recycle();
        // FIT_XY sizes the drawable to the view bounds, so the rounded corners fall on the view's
        // corners.
        setScaleType(ImageView.ScaleType.FIT_XY);
    }

    public float getRadius() {
        return radius;
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        // The bitmap passes through unchanged if it fails BitmapUtils.isValidBitmap, or if
        // rounding is off, meaning the radius is not above 0 and isCircular is false.
        if (!BitmapUtils.isValidBitmap(bitmap) || !(radius > 0 || isCircular)) {
            super.setImageBitmap(bitmap);
            return;
        }
        RoundedBitmapDrawable circularBitmapDrawable =
                RoundedBitmapDrawableFactory.create(getResources(), bitmap);
        // Circular mode takes precedence, and the corner radius is then ignored.
        if (isCircular) {
            circularBitmapDrawable.setCircular(isCircular);
        } else {
            circularBitmapDrawable.setCornerRadius(radius);
        }
        super.setImageBitmap(circularBitmapDrawable.getBitmap());
    }

    @Override
    public void setImageDrawable(@Nullable Drawable drawable) {
        // Only a BitmapDrawable is rounded; null, vector, color and other drawables are set
        // unchanged.
        if (!(drawable instanceof BitmapDrawable) || !(radius > 0 || isCircular)) {
            super.setImageDrawable(drawable);
            return;
        }
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        RoundedBitmapDrawable roundedBitmapDrawable =
                RoundedBitmapDrawableFactory.create(getResources(), bitmap);
        if (isCircular) {
            roundedBitmapDrawable.setCircular(isCircular);
        } else {
            roundedBitmapDrawable.setCornerRadius(radius);
        }
        super.setImageDrawable(roundedBitmapDrawable);
    }

    @Override
    public void setImageResource(int resId) {
        // Loading through AppCompatResources and setImageDrawable sends resource images down the
        // same rounding path; an id of 0 clears the image.
        if (resId != 0) {
            setImageDrawable(AppCompatResources.getDrawable(getContext(), resId));
        } else {
            setImageDrawable(null);
        }
    }

    /**
     * The setters only store the value and do not re-round an image already shown, so call them
     * before setting the image.
     */
    public void setIsCircular(boolean isCircular) {
        this.isCircular = isCircular;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }
}
