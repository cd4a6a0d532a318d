/*
 * A selectable swatch drawn as a rounded rectangle, filled either with a solid color or with a
 * bitmap resource enlarged to cover the view, plus an optional border and a check icon centred
 * while selected. The click listener set in the constructor drops clicks within 300 ms of the last
 * accepted one, toggles selection unless the swatch is locked and already selected, and then
 * notifies the OnSelectListener. Each click path reports to the Sensors Data tracker. A non-zero
 * circleColor takes priority over backgroundDrawableId in onDraw, and each background setter
 * clears the other value.
 */
package com.telsavo.reader.ui.read.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.telsavo.reader.R;

import com.telsavo.reader.utils.DrawableUtils;
import app.util4.ImageLoader;

/**
 * 带有选中图片的圆角颜色块
 */

public class ThemeColorView extends View {
    public RectF bounds = new RectF();
    /**
     * 0 means no border is drawn.
     */
    public int borderColor = 0;
    /**
     * When true, a selected swatch ignores clicks, so the user cannot deselect it; setSelected
     * still can.
     */
    public boolean locked = false;

    public interface OnSelectListener {
        void onSelect(View view, boolean isSelected);
    }

    public boolean selected;
    public int circleColor;
    public int backgroundDrawableId;

    public int selectedDrawableId;
    public int radius;
    public int borderWidth;
    public Paint fillPaint;
    public Paint borderPaint;
    public OnSelectListener selectListener;
    public long lastClickTime;

    public ThemeColorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ThemeColorView, 0, 0);
        circleColor = a.getColor(0, 0);
        // A zero color counts as unset: the drawable at index 1 is used instead, and with neither
        // present the fill falls back to opaque yellow.
        if (a.getColor(0, 0) == 0) {
            int bk = a.getResourceId(1, 0);
            if (bk != 0) {
                setCircleBackgroundDrawable(bk);
            } else {
                circleColor = 0xffffff00;
            }
        }
        borderColor = a.getColor(6, 0);
        a.recycle();

        setSelectedDrawableId(R.drawable.ic_circle_checked);
        borderWidth = DrawableUtils.dpToPx(context, 1);
        radius = DrawableUtils.dpToPx(context, 2);
        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // Clicks that fall inside the debounce window skip selection handling but are
                // still reported to the tracker below.
                if(!isDebounced()) {

                    if (locked && selected) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                        return;
                    }
                    setSelected(!selected);
                    if (selectListener != null) {
                        selectListener.onSelect(view, selected);
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    public final void drawBorder(Canvas canvas) {
        if (borderColor == 0) {
            return;
        }

        // The paint is built once, so the border color is captured at the first draw that has one.
        if (borderPaint == null) {
            borderPaint = new Paint();
            borderPaint.setAntiAlias(true);
            borderPaint.setColor(borderColor);
            borderPaint.setStrokeWidth(borderWidth);
            borderPaint.setStyle(Paint.Style.STROKE);
        }

        RectF rectF = new RectF(0, 0, getWidth(), getHeight());
        // The border covers the whole view with a radius larger by the border width than the
        // fill's, so it follows the fill, which is inset by that same width.
        canvas.drawRoundRect(rectF, radius + borderWidth, radius + borderWidth, borderPaint);
    }
    /**
     * 防止两次连续点击
     */
    public synchronized boolean isDebounced() {
        final long currentTime = System.currentTimeMillis();
        // lastClickTime moves only on accepted clicks, e.g. clicks at 1000, 1200 and 1400 ms
        // accept the first, reject the second and accept the third, since 1400 - 1000 = 400.
        if (currentTime - lastClickTime < 300) {
            return true;
        } else {
            lastClickTime = currentTime;
            return false;
        }
    }

    /**
     * Centres the drawable with symmetric bounds, e.g. a 24 px icon in a 40 px view gets 8 to 32;
     * a 48 px icon gives left -4, clamped to the border width, so it is squeezed inside the
     * border.
     */
    public final void centerDrawable(Drawable drawable, int vw, int vh) {
        int dw = drawable.getIntrinsicWidth();
        int dh = drawable.getIntrinsicHeight();

        int left = (vw - dw) / 2;
        int top = (vh - dh) / 2;
        if (left < borderWidth) {
            left = borderWidth;
        }
        if (top < borderWidth) {
            top = borderWidth;
        }
        drawable.setBounds(left, top, vw - left, vh - top);
    }

    public final Drawable createScaledDrawable(Bitmap bitmap, int vw, int vh) {
        int bw = bitmap.getWidth();
        int bh = bitmap.getHeight();

        // Scales only upward, by the larger ratio needed to cover the view, e.g. a 20 by 40 bitmap
        // in a 60 by 60 view gives max(3, 1.5) = 3; larger bitmaps keep scale 1.
        float scale = 1.0f;

        if (bw < vw) {
            scale = vw / (float) bw;
        }
        if (bh < vh) {
            scale = Math.max(scale, vh / (float) bh);
        }
        if (scale != 1.0f) {
            bitmap = ImageLoader.scaleBitmap(bitmap, scale, new int[]{0, 0, bw, bh});
        }

        Drawable dr = new BitmapDrawable(getResources(), bitmap);
        int left = (vw - bitmap.getWidth()) / 2;
        int top = (vh - bitmap.getHeight()) / 2;
        // Any side that overflows is clamped to the border width, so the drawable is fitted into
        // the area inside the border, stretched rather than cropped.
        if (left < borderWidth) {
            left = borderWidth;
        }
        if (top < borderWidth) {
            top = borderWidth;
        }
        dr.setBounds(left, top, vw - left, vh - top);
        return dr;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        // Skips drawing until the view has a size, which also avoids zero-sized bounds.
        if (width == 0 || height == 0) {
            return;
        }

        if (circleColor != 0) {
            fillPaint.setColor(circleColor);
            bounds.set(borderWidth, borderWidth, width - borderWidth, height - borderWidth);
            canvas.drawRoundRect(bounds, radius, radius, fillPaint);
        } else {
            // The resource is decoded on every draw; decodeResource returns null when it cannot
            // decode a bitmap, and then no fill is drawn.
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), backgroundDrawableId);
            if (bitmap != null) {
                createScaledDrawable(bitmap, width, height).draw(canvas);
            }
        }
        drawBorder(canvas);

        if (selected) {
            // A drawable is fetched on each draw and positioned by centerDrawable before drawing.
            Drawable drawable = getResources().getDrawable(selectedDrawableId);
            if (drawable != null) {
                centerDrawable(drawable, width, height);
                drawable.draw(canvas);
            }
        }
    }

    public void setCircleBackgroundColor(int color) {
        // Clearing the drawable id makes the color win; a color of 0 leaves both unset, so no fill
        // is drawn.
        circleColor = color;
        backgroundDrawableId = 0;
        invalidate();
    }

    public void setCircleBackgroundDrawable(int drawableId) {
        // Re-setting the current id is ignored, but since the color setter resets the id to 0,
        // switching back to a drawable always takes effect.
        if (backgroundDrawableId != drawableId) {
            circleColor = 0;
            backgroundDrawableId = drawableId;
            invalidate();
        }
    }

    @Override
    public void setSelected(boolean selected) {
        // Keeps View's own selected state, used by state-list drawables, in step with the field
        // that onDraw and the click listener read.
        super.setSelected(selected);
        this.selected = selected;
        invalidate();
    }

    public void setSelectedDrawableId(int drawableId) {
        if (selectedDrawableId != drawableId) {
            selectedDrawableId = drawableId;
            invalidate();
        }
    }

    /**
     * 点击事件监听
     */
    public void setmOnSelectListener(OnSelectListener selectListener) {
        this.selectListener = selectListener;
    }
}
