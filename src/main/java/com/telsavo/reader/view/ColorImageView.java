/*
 * Tints a drawable by the color its ColorStateList gives for the current view state, renders the
 * result into an offscreen bitmap, and shows that bitmap as the image. The drawable and tint list
 * come from styled attributes, the tint list falling back to a color-state resource. Each state
 * change clears the bitmap and draws the drawable, then either fades it by the color's alpha or
 * fills over it with the color using SRC_IN so only its painted pixels are recolored.
 */
package com.telsavo.reader.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.telsavo.reader.R;

/**
 * 自定义ImageView
 */
public class ColorImageView extends AppCompatImageView {

    public ColorStateList tintList;
    public Drawable drawable;
    public Bitmap buffer;
    public Paint tintPaint;
    public int drawableWidth;
    public int drawableHeight;

    public ColorImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ColorImageView, 0, 0);
        // A drawable attribute at index 1 is required, since the size, bounds and bitmap below all
        // come from it.
        this.drawable = ta.getDrawable(1);
        this.tintList = ta.getColorStateList(0);
        ta.recycle();

        if (this.tintList == null) {
            this.tintList = context.getResources().getColorStateList(R.color.common_action_bar_splitter);
        }
        this.drawableWidth = this.drawable.getIntrinsicWidth();
        this.drawableHeight = this.drawable.getIntrinsicHeight();
        this.drawable.setBounds(0, 0, this.drawableWidth, this.drawableHeight);
        // The bitmap matches the drawable's intrinsic size, which must be positive for
        // createBitmap to succeed.
        this.buffer = Bitmap.createBitmap(this.drawableWidth, this.drawableHeight, Bitmap.Config.ARGB_8888);
        this.tintPaint = new Paint();
        this.tintPaint.setStyle(Paint.Style.FILL);
        this.tintPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
    }

    @Override
    public void drawableStateChanged() {
        try {
            super.drawableStateChanged();
            // The color for the current state, or 0 when no state in the list matches.
            int color = this.tintList.getColorForState(getDrawableState(), 0);
            Canvas canvas = new Canvas(this.buffer);
            canvas.drawColor(0, PorterDuff.Mode.CLEAR);
            // 颜色的RGB部分为0时，只按其透明度绘制原图
            if ((color & 0x00ffffff) == 0) {
                int alpha = (color & 0xff000000) >>> 24;
                this.drawable.setAlpha(alpha);
                this.drawable.draw(canvas);
                this.drawable.setAlpha(255);
                // 否则用该颜色给原图着色
            } else {
                this.tintPaint.setColor(color);
                this.drawable.draw(canvas);
                // SRC_IN keeps the fill only where the drawable already painted, recoloring its
                // shape while keeping its coverage.
                canvas.drawRect(0.0F, 0.0F, this.drawableWidth, this.drawableHeight, this.tintPaint);
            }
            // The same bitmap is redrawn and set again, so the view shows the new tint after each
            // state change.
            setImageBitmap(this.buffer);
        } catch (Exception localException) {
            // Any exception leaves the previously shown image in place.
            return;
        }
    }

    @Override
    public Drawable getDrawable() {
        // Returns the source drawable, not the tinted bitmap the view displays.
        return this.drawable;
    }

    public void setDrawable(Drawable paramDrawable) {
        if (paramDrawable != null) {
            this.drawable = paramDrawable;
            this.drawableWidth = this.drawable.getIntrinsicWidth();
            this.drawableHeight = this.drawable.getIntrinsicHeight();
            this.drawable.setBounds(0, 0, this.drawableWidth, this.drawableHeight);
            // A new bitmap is made for the new drawable's size, then drawableStateChanged fills it
            // for the current state; a null drawable is ignored.
            this.buffer = Bitmap.createBitmap(this.drawableWidth, this.drawableHeight, Bitmap.Config.ARGB_8888);
            drawableStateChanged();
        }
    }

}
