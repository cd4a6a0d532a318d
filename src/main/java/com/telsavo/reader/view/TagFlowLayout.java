/*
 * Places children left to right in rows, wrapping whenever the next child would exceed the content
 * width, and caps the row count at maxLine. onMeasure fills the shared lists lines, lineHeights
 * and lineWidths with one entry per row at matching indexes, starting from clearLines. onLayout
 * then reads those lists to position each row, aligned left, right or centre by gravity, so a
 * layout relies on the lists from the preceding measure. When the row limit is reached, the last
 * child is appended to the final row, possibly displacing that row's last item. Children that end
 * up in no row are laid out at zero size.
 */
package com.telsavo.reader.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.text.TextUtilsCompat;
import androidx.core.view.ViewCompat;

import com.telsavo.reader.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * 标签流式布局,自定义流式布局控件
 */
public class TagFlowLayout extends ViewGroup {

    // 数据
    public List<List<View>> lines = new ArrayList<>();
    public List<Integer> lineHeights = new ArrayList<>();
    public List<Integer> lineWidths = new ArrayList<>();
    /**
     * The row being filled during measure; during layout it is reassigned to the row being placed,
     * or to a reversed copy of it.
     */
    public List<View> currentLine = new ArrayList<>();

    // 属性
    public int maxLine = 1; // 最大行数
    /**
     * -1 aligns rows to the left, 1 to the right with children reversed, and 0 centres them.
     */
    public int gravity;
    /**
     * Width including margins of the child most recently added to a row, used to subtract that
     * child when it is removed for the forced last child.
     */
    public int lastItemWidth;

    public TagFlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TagFlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TagFlowLayout);

        // Defaults to -1 when the attribute is absent.
        gravity = a.getInt(1, -1);

        final boolean isRTL = TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == ViewCompat.LAYOUT_DIRECTION_RTL;
        // Under a right-to-left locale, -1 becomes 1 and 1 becomes -1; centre stays centre.
        if (isRTL) {
            if (gravity == -1) {
                gravity = 1;
            } else if (gravity == 1) {
                gravity = -1;
            }
        }

        a.recycle();
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // 先将所有子View的边界清零，未放入任何一行的子View不会显示
        for (int i = 0, count = getChildCount(); i < count; i++) {
            View view = getChildAt(i);
            view.layout(0, 0, 0, 0);
        }

        int width = getWidth();
        // 按行遍历  
        int curl = getPaddingLeft(), curt = getPaddingTop();
        for (int i = 0, iline = lines.size(); i < iline; i++) {
            currentLine = lines.get(i);
            int lineHeight = lineHeights.get(i);
            int lineWidth = lineWidths.get(i);

            switch (gravity) {
                case -1:
                    curl = getPaddingLeft();
                    break;
                case 1:
                    // The row is pushed right by the space the row and both paddings leave over.
                    curl = width - (lineWidth + getPaddingLeft()) - getPaddingRight();
                    // Reverses a copy of the stored row, so the first child ends up rightmost.
                    currentLine = new ArrayList<>(currentLine);
                    Collections.reverse(currentLine); // 从右向左排列
                    break;
                case 0:
                    // Centres the row in the full width, then shifts it by the left padding.
                    curl = (width - lineWidth) / 2 + getPaddingLeft();
                    break;
            }

            // 遍历每一行中的子View  
            for (int j = 0, jline = currentLine.size(); j < jline; j++) {
                View child = currentLine.get(j);
                if (child.getVisibility() == View.GONE) {
                    continue;
                }

                // The cast relies on the generateLayoutParams overrides giving children
                // MarginLayoutParams.
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();

                int left = curl + lp.leftMargin;
                int top = curt + lp.topMargin;
                int right = left + child.getMeasuredWidth();
                int bottom = top + child.getMeasuredHeight();
                child.layout(left, top, right, bottom);

                // The next child starts after this child's width and both horizontal margins; rows
                // advance by lineHeight, which already includes vertical margins.
                curl += child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            }
            curt += lineHeight;

        }
    }

    // 测量模式  
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        clearLines();
        int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        int childCount = getChildCount();

        // With no children nothing is measured up front. The last child is measured up front so its
        // size is known when the row limit is reached.
        View lastChild = getChildAt(childCount - 1);
        MarginLayoutParams lp;
        int childlastwidth = 0;
        int childlastheight = 0;
        if (lastChild != null) {
            // This child is measured even when GONE, since it may be forced visible later.
            measureChild(lastChild, widthMeasureSpec, heightMeasureSpec);
            lp = (MarginLayoutParams) lastChild.getLayoutParams();
            childlastwidth = lastChild.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            childlastheight = lastChild.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
        }

        int lineHeight = 0;
        int lineWidth = 0;
        int maxLineWidth = 0;
        int height = 0;
        // 遍历所有的孩子  
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            int childVisibility = child.getVisibility();
            if (childVisibility == GONE) {
                continue;
            }
            // 测量子View并获取其LayoutParams
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            lp = (MarginLayoutParams) child.getLayoutParams();
            // 计算childView的宽高  
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;

            // For example, with a content width of 300, a row at 250 and a child at 80, the sum
            // 330 overflows.
            if ((lineWidth + childWidth) > measuredWidth - getPaddingLeft() - getPaddingRight()) {
                // A maxLine of 0 or less means no limit. Otherwise the limit is hit once stored
                // rows plus the row in progress reach maxLine, so the default of 1 stops at the
                // first overflow.
                if (maxLine > 0 && lines.size() + 1 >= maxLine) {
                    // 已到最大行数：在本行末尾放入最后一个子View，放不下时先移除本行最后一项
                    if ((lineWidth + childlastwidth) > measuredWidth - getPaddingLeft() - getPaddingRight()) {
                        // An item is removed only when the row holds at least two, and lineWidth
                        // drops by lastItemWidth, the width of that removed item.
                        int sub = currentLine.size() - 1;
                        if (sub > 0) {
                            currentLine.remove(sub);
                            lineWidth -= lastItemWidth;
                        }
                    }
                    lineWidth += childlastwidth;
                    lineHeight = Math.max(lineHeight, childlastheight);
                    // The last child is made visible even if it was GONE, then the loop stops, so
                    // every later child stays out of all rows.
                    lastChild.setVisibility(View.VISIBLE);
                    currentLine.add(lastChild);
                    break;
                }
                // A first child wider than the content width is committed alone as a full row, and
                // the continue below keeps it from being added again.
                if (i == 0) {
                    // 第一个子View就超宽时，单独占一行
                    currentLine.add(child);
                    lineHeight = childHeight;
                    height = lineHeight;
                    lineWidth = childWidth;
                    maxLineWidth = lineWidth;
                } else {
                    // Commits the row in progress; the current child then opens the next row in
                    // the steps below.
                    maxLineWidth = Math.max(maxLineWidth, lineWidth);
                    height += lineHeight;
                }

                lineHeights.add(lineHeight);
                lineWidths.add(lineWidth);
                lines.add(currentLine);

                currentLine = new ArrayList<>(); // 必须重新实例化一个集合  
                lineWidth = 0;
                lineHeight = 0;
                if (i == 0 && maxLineWidth > 0 && height > 0) {
                    continue;
                }
            }

            lastItemWidth = childWidth;
            lineWidth += childWidth;

            lineHeight = Math.max(lineHeight, childHeight);

            currentLine.add(child);
        }

        // The final row is committed here after a normal end or a break. With no children, this
        // adds one empty row of height 0, so getTotalLine reports 1.
        maxLineWidth = Math.max(lineWidth, maxLineWidth);
        height += lineHeight;
        lineHeights.add(lineHeight);
        lineWidths.add(lineWidth);
        lines.add(currentLine);

        // Only EXACTLY uses the spec size; other modes report the widest row plus padding, without
        // clamping to the spec.
        int width = widthMode == MeasureSpec.EXACTLY ? measuredWidth : maxLineWidth + getPaddingLeft() + getPaddingRight();
        height = heightMode == MeasureSpec.EXACTLY ? measuredHeight : height + getPaddingTop() + getPaddingBottom();

        setMeasuredDimension(width, height);
    }

    public final void clearLines() {
        lines.clear();
        lineHeights.clear();
        lineWidths.clear();
        currentLine.clear();
    }

    /**
     * Restores the one-row default without requesting a new layout, unlike setMaxLine.
     */
    public void reset() {
        clearLines();
        maxLine = 1;
    }

    @Override
    public LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);  // add LayoutParams (with margins support)  
    }

    @Override
    public LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);  // add LayoutParams (with margins support)  
    }

    /**
     * Children inflated from XML or added without params get MarginLayoutParams, which measure and
     * layout both cast to.
     */
    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);  // add LayoutParams (with margins support)  
    }

    public int getMaxLine() {
        return maxLine;
    }

    public void setMaxLine(int maxLines) {
        this.maxLine = maxLines;
        requestLayout();
    }

    /**
     * Counts rows from the last measure, including the final one even when it is empty.
     */
    public int getTotalLine() {
        return lines.size();
    }
}
