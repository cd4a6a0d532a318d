/*
 * Draws one rectangle per ViewPager page plus a highlight rectangle in the selected colour that
 * marks the current page. Sizes, colours, alignment and style come from XML attributes.
 * setViewPager builds the rectangles and the highlight and listens for page changes. Each change
 * stores position and offset and requests layout. onLayout then places the rectangles from the
 * view width and moves the highlight, which onDraw paints over them in one offscreen layer.
 * setViewPager must run before the first layout, because onLayout throws without the highlight.
 */
package com.telsavo.reader.view.viewpager;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.telsavo.reader.R;

import common.tools.ui.widget.indicator.ShapeItem;

import java.util.ArrayList;
import java.util.List;

public class RectIndicator extends View {
    public static final int DEFAULT_GRAVITY = Gravity.CENTER.ordinal();
    public static final int DEFAULT_STYLE = IndicatorStyle.SOLO.ordinal();


    public enum Gravity {
        LEFT,
        CENTER,
        RIGHT
    }

    public enum IndicatorStyle {
        INSIDE,
        OUTSIDE,
        SOLO
    }


    public List<ShapeItem> items;
    public ShapeItem movingItem;


    public ViewPager viewPager;

    /**
     * Page index and fraction of the way to the next page (0 to 1) that onLayout uses to place the
     * highlight.
     */
    public int position;
    public float positionOffset;

    //parameters from xml
    public float itemWidth;
    public float itemHeight;
    public float itemSpacing;
    public int normalColor;
    public int selectedColor;
    public Gravity gravity;
    public IndicatorStyle style;

    public RectIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context, attrs);
    }

    public RectIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context, attrs);
    }

    public final void initialize(Context context, AttributeSet attrs) {
        items = new ArrayList<>();
        readAttributes(context, attrs);
    }

    /**
     * 自定义属性
     */
    public final void readAttributes(Context context, AttributeSet attrs) {
        if (attrs == null) {
            return ;
        }
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RectIndicator);


        itemWidth = typedArray.getDimensionPixelSize(3, 20);
        itemHeight = typedArray.getDimensionPixelSize(2, 2);;
        itemSpacing = typedArray.getDimensionPixelSize(4, 40);;
        normalColor= typedArray.getColor(0, Color.BLUE);
                selectedColor= typedArray.getColor(6, Color.RED);
        int gravityIndex = typedArray.getInt(1, DEFAULT_GRAVITY);
        // The stored integer is used directly as an enum ordinal, so attribute values must follow
        // the order LEFT, CENTER, RIGHT; likewise INSIDE, OUTSIDE, SOLO below.
        gravity = Gravity.values()[gravityIndex];
        int styleIndex = typedArray.getInt(5, DEFAULT_STYLE);
        style = IndicatorStyle.values()[styleIndex];
        typedArray.recycle();
    }

    /**
     * The page rectangles are counted from the adapter, so the adapter must already be set. The
     * highlight takes its paint from selectedColor and style, which were read at construction.
     */
    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        createItems();
        initMovingItem();
        addPageListener();
    }

    public final void createItems() {
        for (int i = 0; i < viewPager.getAdapter().getCount(); i++) {
            RectShape circleShape = new RectShape();
            ShapeDrawable drawable = new ShapeDrawable(circleShape);

            ShapeItem item = new ShapeItem(drawable);
            Paint paint = drawable.getPaint();
            paint.setColor(normalColor);
            paint.setAntiAlias(true);
            item.setPaint(paint);

            items.add(item);
        }
    }

    public final void initMovingItem() {
        RectShape circleShape = new RectShape();
        ShapeDrawable drawable = new ShapeDrawable(circleShape);
        movingItem = new ShapeItem(drawable);

        Paint paint = drawable.getPaint();
        paint.setColor(selectedColor);
        paint.setAntiAlias(true);

        // The transfer mode decides how the highlight combines with the page rectangles already in
        // the layer: SRC replaces what lies under it, SRC_ATOP paints only where a rectangle
        // already is so the highlight shows just inside them as it slides, and SRC_OVER paints
        // over everything.
        switch (style) {
            case SOLO:
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
                break;
            case INSIDE:
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
                break;
            case OUTSIDE:
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
                break;
            default:
        }
        movingItem.setPaint(paint);
    }

    public final void addPageListener() {
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
                // Non-SOLO styles follow the finger, updating on every scroll frame with the live
                // offset; SOLO ignores scrolling and jumps only when a page is selected.
                if (style != IndicatorStyle.SOLO) {
                    setPosition(position, positionOffset);
                }
            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                if (style == IndicatorStyle.SOLO) {
                    setPosition(position, 0f);
                }
            }
        });
    }


    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Rectangles are placed first because updateMovingItem copies its position and size from
        // the current page's rectangle.
        layoutItems(getWidth(), getHeight());
        updateMovingItem(position, positionOffset);
    }

    public final void layoutItems(int width, int height) {
        if (items == null) {
            throw new IllegalStateException("forget to create tabItems?");
        }

        float centerY = height * 0.5f;

        float startOffset = getStartOffset(width);

        for (int i = 0; i < items.size(); i++) {
            ShapeItem item = items.get(i);
            item.setSize(itemWidth, itemHeight);
            item.setY(centerY - itemHeight / 2);

            // Each step is one width plus one gap; with startOffset 80, width 20 and spacing 40, x
            // is 80, 140, 200.
            float translateX = startOffset + ( itemSpacing + itemWidth) * i;
            item.setX(translateX);
        }
    }

    public final float getStartOffset(int measuredWidth) {
        float startOffset = 0;

        if (gravity == Gravity.LEFT) {
            return startOffset;
        }

        // The row spans n widths and n-1 gaps: 3 items of width 20 with spacing 40 give 3*60-40 =
        // 140, so a view 300 wide starts at 80 when centred and 160 when right aligned.
        float totalWidth = items.size() * (itemWidth + itemSpacing) - itemSpacing;

        // A row wider than the view starts at the left edge whatever the gravity.
        if (measuredWidth < totalWidth) {
            return startOffset;
        }

        if (gravity == Gravity.CENTER) {
            startOffset = (measuredWidth - totalWidth) / 2;
        } else {
            startOffset = measuredWidth - totalWidth;
        }
        return startOffset;
    }

    public final void updateMovingItem(int position, float offset) {
        if (movingItem == null) {
            throw new IllegalStateException("forget to create movingItem?");
        }

        if (items.size() == 0) {
            return;
        }

        ShapeItem currentItem = items.get(position);
        movingItem.setSize(currentItem.getWidth(), currentItem.getHeight());

        // The highlight moves a fraction of one step toward the next page: at position 1 (x 140)
        // with offset 0.5 it sits at 170, halfway to the next rectangle.
        float x = currentItem.getX() + offset * (itemSpacing + itemWidth);
        movingItem.setX(x);
        movingItem.setY(currentItem.getY());
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The offscreen layer gives the transfer modes only the page rectangles as destination,
        // not the content behind the view; restoreToCount composites it back.
        int count = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
        for (ShapeItem tabItem : items) {
            drawItem(canvas, tabItem);
        }

        if (movingItem != null) {
            drawItem(canvas, movingItem);
        }
        canvas.restoreToCount(count);
    }

    public final void drawItem(Canvas canvas, ShapeItem item) {
        canvas.save();

        canvas.translate(item.getX(), item.getY());
        item.getDrawable().draw(canvas);

        canvas.restore();
    }

    public final void setPosition(int position, float positionOffset) {
        this.position = position;
        this.positionOffset = positionOffset;

        // requestLayout leads to onLayout, which recomputes the highlight from the stored values;
        // invalidate then redraws it.
        requestLayout();
        invalidate();
    }
}
