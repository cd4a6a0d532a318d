/*
 * Draws a page indicator at the bottom of the view: a row of dots, a row of small squares, or a
 * centred "current/total" text badge. draw() picks one each frame. It shows the badge once count
 * exceeds maxCount, otherwise the dots or squares chosen by mode. The constructor reads count,
 * mode, radius and space from layout attributes, and initPaint sets the colours and maxCount. All
 * three draw routines share one Paint, and each places its shapes using indicatorLocation and
 * indicatorHeight. Only setIndex forces a redraw, so set other properties before it.
 */
package com.telsavo.reader.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import com.telsavo.reader.R;

public class PagerIndicator extends View {

    public Paint paint;
    /**
     * Zero-based; the text badge shows it plus one, so index 2 of 9 reads 3/9.
     */
    public int index;//当前选中
    public int count;//总数
    /**
     * 0 draws dots and 1 draws squares; any other value draws nothing unless count exceeds
     * maxCount.
     */
    public int mode;
    public int hintSelColor;
    public int hintUnSelColor;

    /**
     * Zero unless assigned directly; when positive, the draw methods measure the bottom offset
     * from it instead of from space (shapes) or radius (badge).
     */
    public int indicatorHeight;

    /**
     * Does not invalidate, so the new count appears on the next redraw.
     */
    public void setCount(int count) {
        this.count = count;
    }

    public float radius;
    public float space;
    public IndicatorLocation indicatorLocation;
    public DisplayMetrics displayMetrics;
    /**
     * Above this count the text badge replaces the shapes; initPaint sets it to 6.
     */
    public int maxCount;
    public int textColor;
    public int bgColor;

    public PagerIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagerIndicator(Context context,
                          AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        index = 0;
        count = 0;
        mode = 0;
        indicatorLocation = IndicatorLocation.centre;
        // Attributes are read by position in the PagerIndicator styleable: 0 count, 1 mode, 2
        // radius, 3 space.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PagerIndicator,
                defStyleAttr, 0);
        displayMetrics = getResources().getDisplayMetrics();

        count = a.getInt(0, 0);
        mode = a.getInt(1, 0);
        // Radius and space are given in dp and stored in pixels, with defaults of 2.5 dp and 8 dp;
        // space is read as an integer.
        radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, a.getFloat(2, 2.5f), displayMetrics);
        space = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, Float.valueOf(a.getInt(3, 8)), displayMetrics);
        a.recycle();
        initPaint();
    }

    public final void initPaint() {
        paint = new Paint();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setSubpixelText(true);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        maxCount = 6;
        // These colours can be replaced afterwards through the setters.
        hintUnSelColor = getResources().getColor(R.color.eef0f5);
        hintSelColor = getResources().getColor(R.color.f37368);
        textColor = getResources().getColor(R.color.dark);
        bgColor = getResources().getColor(R.color.tran5d7);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (count <= 0) return;
        // For example, 7 pages with the default maxCount of 6 get the text badge whatever the
        // mode.
        if (count > maxCount) {
            drawTextIndicator(canvas);
        } else if (mode == 0) {
            drawCircleIndicator(canvas);
        } else if (mode == 1) {
            drawRectIndicator(canvas);
        }
    }

    public final void drawCircleIndicator(Canvas canvas) {
        // Free width left after count diameters and count+1 gaps. Example: width 300, count 3,
        // radius 5, space 8 gives 300-30-32=238. Centre halves it to 119, right keeps 238, and
        // left uses 0.
        float startPoint = getWidth() - count * 2 * radius - ((count + 1) * space);
        switch (indicatorLocation) {
            case left:
                startPoint = 0;
                break;
            case centre:
                startPoint = startPoint / 2;
                break;
            case right:
                break;
        }
        float displacement = space;
        // Integer division drops half a pixel when indicatorHeight is odd.
        if (indicatorHeight > 0) displacement = indicatorHeight / 2;
        for (int i = 0; i < count; i++) {
            // Each step adds one diameter and one gap; in the example above, dot 0 is at x=127 and
            // dot 1 at x=145.
            float x = startPoint + (2 * i * radius) + ((i + 1) * space);
            float y = getHeight() - displacement;
            // An index outside 0..count-1 leaves every dot in the unselected colour.
            paint.setColor(i == index ? hintSelColor : hintUnSelColor);
            canvas.drawCircle(x, y, radius, paint);
        }
    }

    public final void drawRectIndicator(Canvas canvas) {
        // Squares have a fixed 4 dp side, so radius has no effect in this mode.
        float w = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, displayMetrics);
        // Same layout as the dots, with the square side in place of the diameter.
        float startPoint = getWidth() - count * w - ((count + 1) * space);
        switch (indicatorLocation) {
            case left:
                startPoint = 0;
                break;
            case centre:
                startPoint = startPoint / 2;
                break;
            case right:
                break;
        }
        float displacement = space;
        if (indicatorHeight > 0) displacement = indicatorHeight / 2;
        for (int i = 0; i < count; i++) {
            float left = startPoint + (i * w) + ((i + 1) * space);
            // Subtracting half the side centres each square on the line the dots use.
            float top = getHeight() - displacement - w / 2;
            float right = left + w;
            float bottom = top + w;
            paint.setColor(i == index ? hintSelColor : hintUnSelColor);
            canvas.drawRect(left, top, right, bottom, paint);
        }
    }

    public final void drawTextIndicator(Canvas canvas) {
        String text = (index + 1) + "/" + count;
        // The text size stays set on the shared paint; the shape routines do not read it.
        float fontSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, displayMetrics);
        paint.setTextSize(fontSize);
        float textWidth = paint.measureText(text);
        float padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, displayMetrics);
        float padding2 = padding * 2;
        // The badge is the text width plus 2 dp on each side, and the font size plus the same
        // padding vertically.
        float width = textWidth + padding2;
        float height = fontSize + padding2;
        float left = getWidth() / 2 - (width / 2);
        float right = getWidth() / 2 + (width / 2);
        // The text x position is measured from getWidth(), as is the badge rectangle.
        float textX = (getWidth() - textWidth) / 2;
        switch (indicatorLocation) {
            case left:
                left = padding;
                right = width + padding2;
                textX = padding2;
                break;
            case centre:
                break;
            case right:
                left = getWidth() - width - padding2;
                right = getWidth() - padding;
                textX = getWidth() - textWidth - padding2;
                break;
        }
        float displacement = radius;
        // With indicatorHeight 40 and a badge 30 high, the offset is 5, so the badge spans
        // getHeight()-35 to getHeight()-5. Without it, the badge bottom sits radius pixels above
        // the view bottom.
        if (indicatorHeight > 0) displacement = (indicatorHeight - height) / 2;
        float top = getHeight() - displacement - height;
        float bottom = getHeight() - displacement;
        RectF r = new RectF(left, top, right, bottom);//创建一个RectF对象，并且指定其的相应属性值
        float rx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, displayMetrics);
        float ry = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, displayMetrics);
        // The background is drawn before the text so the text lands on top of it.
        paint.setColor(bgColor);
        canvas.drawRoundRect(r, rx, ry, paint);
        // The text baseline sits two paddings above the badge bottom.
        float textY = getHeight() - displacement - padding2;
        paint.setColor(textColor);
        canvas.drawText(text, textX, textY, paint);
    }

    /**
     * The only setter here that calls invalidate; changes made through the other setters show once
     * this or another redraw runs.
     */
    public void setIndex(int index) {
        this.index = index;
        this.invalidate();
    }

    public int getMaxCount() {
        return maxCount;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getHintSelColor() {
        return hintSelColor;
    }

    public void setHintSelColor(int hintSelColor) {
        this.hintSelColor = hintSelColor;
    }

    public int getHintUnSelColor() {
        return hintUnSelColor;
    }

    public void setHintUnSelColor(int hintUnSelColor) {
        this.hintUnSelColor = hintUnSelColor;
    }

    /**
     * Stored as raw pixels, unlike the constructor, which converts dp attributes.
     */
    public void setRadius(int radius) {
        this.radius = radius;
    }

    public void setSpace(int space) {
        this.space = space;
    }

    public void setIndicatorLocation(IndicatorLocation indicatorLocation) {
        this.indicatorLocation = indicatorLocation;
    }

    /**
     * The filter stays on the shared paint, so it tints dots, squares, badge background and text
     * alike.
     */
    public void setColorFilter(ColorFilter colorFilter) {
        if (paint == null) return;
        paint.setColorFilter(colorFilter);
    }


    /**
     * Horizontal placement read by all three draw methods; the constructor defaults to centre.
     */
    public enum IndicatorLocation {
        left, centre, right
    }
}
