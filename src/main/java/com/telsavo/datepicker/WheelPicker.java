/*
 * Draws a vertical, scrollable list of items and turns touch and programmatic scrolling into a
 * selected row. All motion goes through offsetY, a pixel offset in which row i sits at i *
 * itemHeight(). Dragging changes offsetY directly. Releasing or calling setCurrentPosition hands
 * offsetY to the Scroller, and computeScroll copies the scroller's position back each frame. When
 * the scroller finishes, select() stores the row and calls the listener. onDraw only reads
 * offsetY, so any change to it must be followed by invalidate().
 */
package com.telsavo.datepicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.Scroller;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of items: the middle row is the selection, drag or fling scrolls, and the wheel
 * settles on a row and reports it to the OnWheelChangeListener.
 */
public class WheelPicker<T> extends View {

    /**
     * Held by reference, not copied, so later changes the caller makes to the list reach the wheel
     * without a fresh offset or measure.
     */
    private List<T> dataList = new ArrayList<>();
    private int currentPosition;
    private int type;
    private String itemMaximumWidthText;

    private int textColor = Color.BLACK;
    private int selectedItemTextColor = Color.BLACK;
    private int textSize;
    private int selectedItemTextSize;
    private int textStyle = Typeface.NORMAL;
    private int selectedTextStyle = Typeface.NORMAL;
    private boolean textGradual = true;
    private boolean zoomInSelectedItem = true;
    /**
     * When set, rows repeat past both ends and offsetY may go negative or past the last row.
     */
    private boolean cyclic;
    /**
     * Rows shown above and below the centre row; the measured height fits 2 * count + 1 rows.
     */
    private int halfVisibleItemCount = 2;
    private int itemHeightSpace;
    private int itemWidthSpace;
    private boolean showCurtain;
    private boolean showCurtainBorder;
    private int curtainColor = Color.TRANSPARENT;
    private int curtainBorderColor = Color.LTGRAY;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Scroller scroller;
    private VelocityTracker velocityTracker;
    private float lastY;
    /** Scroll offset in pixels; position = offset / item height. */
    private int offsetY;

    private OnWheelChangeListener<T> onWheelChangeListener;

    public WheelPicker(Context context) {
        this(context, null);
    }

    public WheelPicker(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelPicker(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // scaledDensity applies the user's font scale to the spacing as well as to the text, e.g.
        // a density of 2 gives 32 px text, 36 px selected text and a 24 px row gap.
        float density = context.getResources().getDisplayMetrics().scaledDensity;
        textSize = (int) (16 * density);
        selectedItemTextSize = (int) (18 * density);
        itemHeightSpace = (int) (12 * density);
        itemWidthSpace = (int) (16 * density);
        paint.setTextAlign(Paint.Align.CENTER);
        scroller = new Scroller(context);
    }

    public interface OnWheelChangeListener<T> {
        void onWheelSelected(T item, int position);
    }

    public void setOnWheelChangeListener(OnWheelChangeListener<T> listener) {
        onWheelChangeListener = listener;
    }

    public void setDataList(List<T> dataList) {
        // If the kept position is past the end of the new list it is pulled to the last row, and
        // an empty list gives 0. offsetY is then rebuilt so the same row stays centred.
        this.dataList = dataList == null ? new ArrayList<>() : dataList;
        if (currentPosition >= this.dataList.size()) {
            currentPosition = Math.max(0, this.dataList.size() - 1);
        }
        offsetY = currentPosition * itemHeight();
        requestLayout();
        invalidate();
    }

    public List<T> getDataList() {
        return dataList;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public void setCurrentPosition(int position) {
        setCurrentPosition(position, true);
    }

    /** Scrolls to the row; the listener hears of it once the wheel settles. */
    public void setCurrentPosition(int position, boolean smooth) {
        if (dataList.isEmpty()) {
            return;
        }
        // Clamps out-of-range requests to the first or last row, even when the wheel is cyclic.
        position = Math.max(0, Math.min(position, dataList.size() - 1));
        int target = position * itemHeight();
        // Stops any running fling so the new target replaces it rather than competing with it.
        scroller.forceFinished(true);
        if (smooth) {
            // No select() here: computeScroll reports the row when the 300 ms scroll ends.
            scroller.startScroll(0, offsetY, 0, target - offsetY, 300);
            invalidate();
        } else {
            offsetY = target;
            select(position);
            invalidate();
        }
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setItemMaximumWidthText(String text) {
        itemMaximumWidthText = text;
        requestLayout();
    }

    public void setTextColor(int textColor) { this.textColor = textColor; invalidate(); }

    public void setSelectedItemTextColor(int color) { this.selectedItemTextColor = color; invalidate(); }

    /**
     * Size and spacing setters recompute offsetY because the row height changes, and the old
     * offset would no longer land on the current row.
     */
    public void setTextSize(int size) { this.textSize = size; offsetY = currentPosition * itemHeight(); requestLayout(); invalidate(); }

    public void setSelectedItemTextSize(int size) { this.selectedItemTextSize = size; offsetY = currentPosition * itemHeight(); invalidate(); }

    public void setTextStyle(int textStyle) { this.textStyle = textStyle; invalidate(); }

    public void setSelectedTextStyle(int textStyle) { this.selectedTextStyle = textStyle; invalidate(); }

    public void setTextGradual(boolean gradual) { this.textGradual = gradual; invalidate(); }

    public void setZoomInSelectedItem(boolean zoom) { this.zoomInSelectedItem = zoom; invalidate(); }

    public void setCyclic(boolean cyclic) { this.cyclic = cyclic; invalidate(); }

    public void setHalfVisibleItemCount(int count) { this.halfVisibleItemCount = count; requestLayout(); }

    public void setItemHeightSpace(int space) { this.itemHeightSpace = space; offsetY = currentPosition * itemHeight(); requestLayout(); }

    public void setItemWidthSpace(int space) { this.itemWidthSpace = space; requestLayout(); }

    public void setShowCurtain(boolean show) { this.showCurtain = show; invalidate(); }

    public void setShowCurtainBorder(boolean show) { this.showCurtainBorder = show; invalidate(); }

    public void setCurtainColor(int color) { this.curtainColor = color; invalidate(); }

    public void setCurtainBorderColor(int color) { this.curtainBorderColor = color; invalidate(); }

    private int itemHeight() {
        // Uses the larger of the two text sizes so a row keeps the same height whether or not it
        // is selected. This leaves that size set on the shared paint as a side effect.
        paint.setTextSize(Math.max(textSize, selectedItemTextSize));
        Paint.FontMetrics fm = paint.getFontMetrics();
        return (int) (fm.bottom - fm.top) + itemHeightSpace;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        paint.setTextSize(Math.max(textSize, selectedItemTextSize));
        // A fixed sample text, when set, sets the width alone. Otherwise the widest string form of
        // any item is used.
        String widest = itemMaximumWidthText;
        float textWidth = widest != null ? paint.measureText(widest) : 0;
        if (widest == null) {
            for (T item : dataList) {
                textWidth = Math.max(textWidth, paint.measureText(String.valueOf(item)));
            }
        }
        int width = (int) textWidth + itemWidthSpace + getPaddingLeft() + getPaddingRight();
        // Example: with a 50 px row and halfVisibleItemCount 2, the content height is 250 px plus
        // padding.
        int height = itemHeight() * (halfVisibleItemCount * 2 + 1) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int itemHeight = itemHeight();
        int centerY = getHeight() / 2;
        int centerX = getWidth() / 2;
        if (showCurtain) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(curtainColor);
            canvas.drawRect(0, centerY - itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, paint);
        }
        if (showCurtainBorder) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(curtainBorderColor);
            canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, paint);
            canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, paint);
        }
        paint.setStyle(Paint.Style.FILL);
        int size = dataList.size();
        if (size == 0) {
            return;
        }
        // Draws one spare row beyond each visible edge so partly scrolled rows do not pop in.
        // Example: offset 130 with 50 px rows gives floorDiv 2, so rows -1 to 5 are drawn.
        int first = Math.floorDiv(offsetY, itemHeight) - halfVisibleItemCount - 1;
        int last = Math.floorDiv(offsetY, itemHeight) + halfVisibleItemCount + 1;
        for (int i = first; i <= last; i++) {
            int index = i;
            if (cyclic) {
                // Double modulo keeps negative row numbers in range, e.g. i = -1 with 12 items
                // gives index 11.
                index = ((i % size) + size) % size;
            } else if (i < 0 || i >= size) {
                continue;
            }
            // Row i's centre moves up as offsetY grows; a row counts as selected while its centre
            // is within half a row of the view centre.
            float y = centerY + i * itemHeight - offsetY;
            float distance = Math.abs(y - centerY);
            boolean selected = distance < itemHeight / 2f;
            paint.setColor(selected ? selectedItemTextColor : textColor);
            paint.setTextSize(selected && zoomInSelectedItem ? selectedItemTextSize : textSize);
            paint.setTypeface(Typeface.defaultFromStyle(selected ? selectedTextStyle : textStyle));
            if (textGradual) {
                float range = itemHeight * (halfVisibleItemCount + 1f);
                // Fades rows linearly with distance. With 2 half-visible rows and 50 px rows the
                // range is 150 px, so a row 50 px away gets alpha 170 and one 150 px away gets 0.
                paint.setAlpha((int) (255 * Math.max(0f, 1f - distance / range)));
            }
            Paint.FontMetrics fm = paint.getFontMetrics();
            // Shifting by half of ascent plus descent centres the glyphs vertically on y instead
            // of placing the baseline there.
            canvas.drawText(String.valueOf(dataList.get(index)), centerX, y - (fm.ascent + fm.descent) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false with no data lets touches go to other views.
        if (dataList.isEmpty()) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                lastY = event.getY();
                // Stops a scrolling parent from taking the gesture once the wheel has received the
                // down event.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // Moving the finger up gives a positive delta, which scrolls to later rows.
                offsetY += (int) (lastY - event.getY());
                lastY = event.getY();
                clampOffset();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                velocityTracker.computeCurrentVelocity(1000);
                // Negated so an upward swipe gives a positive velocity, the same direction as
                // growing offsetY.
                int velocity = (int) -velocityTracker.getYVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                int itemHeight = itemHeight();
                // In cyclic mode the bounds are ±half the int range, which is effectively no
                // limit. Otherwise the fling stops between the first and last rows.
                scroller.fling(0, offsetY, 0, velocity, 0, 0,
                        cyclic ? Integer.MIN_VALUE / 2 : 0,
                        cyclic ? Integer.MAX_VALUE / 2 : (dataList.size() - 1) * itemHeight);
                // Rounds the fling's landing point to the nearest whole row. Example: a final
                // offset of 137 with 50 px rows gives round(2.74) = 3, which is 150.
                int end = Math.round(scroller.getFinalY() / (float) itemHeight) * itemHeight;
                if (!cyclic) {
                    end = Math.max(0, Math.min(end, (dataList.size() - 1) * itemHeight));
                }
                scroller.setFinalY(end);
                // If the scroller is already finished, a 200 ms scroll carries the offset to the
                // snapped row instead.
                if (scroller.isFinished()) {
                    scroller.startScroll(0, offsetY, 0, end - offsetY, 200);
                }
                invalidate();
                break;
        }
        return true;
    }

    private void clampOffset() {
        if (!cyclic) {
            offsetY = Math.max(0, Math.min(offsetY, (dataList.size() - 1) * itemHeight()));
        }
    }

    @Override
    public void computeScroll() {
        // Runs on every redraw while the scroller is active. When it finishes, the row is taken
        // from the rounded offset and reduced modulo the list size.
        if (scroller.computeScrollOffset()) {
            offsetY = scroller.getCurrY();
            invalidate();
            if (scroller.isFinished()) {
                int size = dataList.size();
                int position = Math.round(offsetY / (float) itemHeight());
                select(size == 0 ? 0 : ((position % size) + size) % size);
            }
        }
    }

    private void select(int position) {
        currentPosition = position;
        if (dataList.isEmpty()) {
            return;
        }
        if (cyclic) {
            // Folds a cyclic offset back to the row's base position. Example: 12 rows of 50 px
            // with an offset of -100 give row 10 and an offset of 500, which stops offsetY from
            // growing without bound.
            offsetY = position * itemHeight();
        }
        if (onWheelChangeListener != null) {
            onWheelChangeListener.onWheelSelected(dataList.get(position), position);
        }
    }
}
