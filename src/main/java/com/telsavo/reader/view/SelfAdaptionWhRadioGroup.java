/*
 * Resizes every child of this RadioGroup to a fixed aspect, then spreads the leftover length
 * across the children as leading margins. The child size comes from the group's width in a
 * horizontal layout, or its height in a vertical one, multiplied by widthRatio and heightRatio.
 * onMeasure finds the child size and has remainingSpace compute the leftover. It then has
 * distribute turn that leftover into cumulative offsets, stored in the offsets field, and reads
 * each child's gap back through getItemGap. Finally it hands off to RadioGroup's own measurement.
 * Nothing is resized when there are no children or either ratio is not positive, and margins from
 * an earlier pass are then left as they were.
 */
package com.telsavo.reader.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.telsavo.reader.R;

import app.util4.ResourceUtils;

public class SelfAdaptionWhRadioGroup extends RadioGroup {
    public int[] offsets;
    public float widthRatio;//宽高比例
    public float heightRatio;
    public int columns;

    public SelfAdaptionWhRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Values are read by index into the styleable array and default to 0, so a missing ratio
        // leaves layout disabled and a missing column count means column mode is off.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SelfAdaptionWhRadioGroup);
        if (a != null) {
            widthRatio = a.getFloat(2, 0f);
            heightRatio = a.getFloat(0, 0f);
            columns = a.getInteger(1, 0);
            a.recycle();
        }
    }

    /**
     * Builds columns+1 cumulative offsets running from 0 to space, where each step is
     * space/columns or one more, so the remainder is spread over the slots. For example, space 200
     * and columns 3 give average 66 and extra 2, producing [0, 67, 133, 200].
     */
    public int[] distribute(int[] offsets, int columns, int space) {
        // The passed array is kept only when its length fits and its last entry already equals
        // space; otherwise a new one is allocated, and every slot is rewritten below either way.
        if (offsets == null || offsets.length != columns + 1 || offsets[offsets.length - 1] != space) {
            offsets = new int[columns + 1];
        }
        offsets[0] = 0;
        int average = space / columns;
        int extra = space % columns;
        for (int i = 1, current = 0, offset = 0; i <= columns; i++) {
            int diff = average;
            current += extra;
            // current accumulates the remainder each step, and a slot gets one extra pixel
            // whenever the accumulated remainder crosses the threshold, after which current is
            // pulled back by columns. With space 10 and columns 3, only the third step gets the
            // extra pixel, giving [0, 3, 6, 10].
            if (current > 0 && columns - current < extra) {
                diff++;
                current -= columns;
            }
            offset += diff;
            offsets[i] = offset;
        }
        return offsets;
    }

    /**
     * The gap before item itemIndex is the difference of neighbouring offsets; index 0 returns
     * offsets[0], which distribute sets to 0. A missing array or an index past the end yields 0,
     * so in column mode every child beyond index columns gets no gap.
     */
    public final int getItemGap(int itemIndex) {
        if (offsets == null || offsets.length == 0 || offsets.length <= itemIndex) {
            return 0;
        } else {
            if (itemIndex > 0) {
                return offsets[itemIndex] - offsets[itemIndex - 1];
            } else {
                return offsets[itemIndex];
            }
        }
    }

    public final boolean isLayoutEnabled(int childCount) {
        return childCount > 0 && widthRatio > 0 && heightRatio > 0;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int childCount = getChildCount();
        if (isLayoutEnabled(childCount)) {
            boolean horizontal = getOrientation() == HORIZONTAL;
            int splitUnit = horizontal ? MeasureSpec.getSize(widthMeasureSpec) : MeasureSpec.getSize(heightMeasureSpec);
            boolean isColumns = columns > 0;
            int adaptedWidth = 0;
            int adaptedHeight = 0;
            int space = 0;
            if (horizontal) {
                // 水平布局中以宽为参照 计算view展示的[宽高]
                adaptedWidth = ResourceUtils.roundToInt(splitUnit * widthRatio);
                adaptedHeight = ResourceUtils.roundToInt(adaptedWidth * heightRatio);
                // In column mode columns+1 items are subtracted and columns gaps are filled;
                // otherwise every child is subtracted and childCount-1 gaps are filled. For
                // example, width 1000 with widthRatio 0.2 gives 200-wide children, and 4 children
                // leave 200 to distribute.
                space = remainingSpace(splitUnit, adaptedWidth, isColumns ? columns + 1 : childCount);
            } else {
                // 垂直布局中以高为参照 计算view展示的[宽高]
                adaptedHeight = ResourceUtils.roundToInt(splitUnit * heightRatio);
                adaptedWidth = ResourceUtils.roundToInt(widthRatio * adaptedHeight);
                space = remainingSpace(splitUnit, adaptedHeight, isColumns ? columns + 1 : childCount);
            }
            // When the children already fill or overflow the length, their sizes and margins are
            // left untouched.
            if (space > 0) {
                // A single child outside column mode has no gaps, so offsets becomes null.
                offsets = isColumns || childCount > 1 ? distribute(offsets, isColumns ? columns : childCount - 1, space) : null;
                for (int i = 0; i < childCount; i++) {
                    View view = getChildAt(i);
                    // Children without margin-capable params are neither resized nor spaced.
                    if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                        ViewGroup.MarginLayoutParams params = (MarginLayoutParams) view.getLayoutParams();
                        params.width = adaptedWidth;
                        params.height = adaptedHeight;
                        // The first child keeps whatever leading margin it already had.
                        if (i > 0) {
                            if (horizontal) {
                                params.leftMargin = getItemGap(i);
                            } else {
                                params.topMargin = getItemGap(i);
                            }
                        }
                    }
                }
            }
        }
        // Runs after the params are rewritten, so RadioGroup measures the children with the new
        // sizes and margins.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public final int remainingSpace(int splitUnit, int adaptedUnit, int count) {
        return splitUnit - adaptedUnit * count;
    }
}
