/*
 * Draws a short coloured bar under a child TabLayout and moves it to whichever tab is selected. In
 * its constructor it posts a lookup of the TabLayout by id, reads the tab strip through
 * reflection, and registers a selection listener that stores the tab index and forces a redraw.
 * dispatchDraw paints the bar from the tab strip's child positions before the children are drawn.
 * The bar is drawn only after the posted lookup has found the tab strip; until then nothing is
 * drawn.
 */
package com.telsavo.reader.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

import com.google.android.material.tabs.TabLayout;
import com.telsavo.reader.R;
import com.telsavo.reader.utils.ColorUtils;

import java.lang.reflect.Field;

public class ZHBookStoreTabLayout extends RelativeLayout {
    /**
     * Index of the tab whose child view the bar starts from; set by the selection listener.
     */
    private int selectedIndex = 0;
    /**
     * Fraction of the way from the selected tab to the next one; 0 leaves the bar under the
     * selected tab only.
     */
    private float positionOffset = 0.0F;
    private Paint paint = new Paint();

    private TabLayout tabLayout;
    private ViewGroup tabContainer;
    private int indicatorColor = Color.parseColor("#F80909");

    public ZHBookStoreTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setAntiAlias(true);
        paint.setStrokeWidth((float) ColorUtils.dp2px(getContext(), 3));
        paint.setColor(indicatorColor);
        findTabLayout();
    }

    private void findTabLayout() {
        // Deferred with post because the constructor runs before the layout's children are added,
        // so findViewById would find nothing there.
        this.post(new Runnable() {
            @Override
            public void run() {
                tabLayout = findViewById(R.id.bstore_tablayout);
                // If tabLayout is null, reading the field throws, the error is caught and
                // tabContainer stays null, so drawIndicator draws nothing.
                tabContainer = getSlidingTabIndicator(tabLayout);
                if (tabLayout != null) {
                    tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                        @Override
                        public void onTabSelected(TabLayout.Tab tab) {
                            // A selection resets the offset, so the bar snaps under the new tab on
                            // the next draw.
                            selectedIndex = tab.getPosition();
                            positionOffset = 0.0F;
                            invalidate();
                        }

                        @Override
                        public void onTabUnselected(TabLayout.Tab tab) {
                        }

                        @Override
                        public void onTabReselected(TabLayout.Tab tab) {
                        }
                    });
                }
                // Redraws once after the lookup so the bar appears without waiting for a
                // selection.
                invalidate();
            }
        });
    }

    // Draws a short indicator under the selected tab that stretches towards the next tab with the offset
    private Canvas drawIndicator(Canvas canvas, ViewGroup tabContainer, int selectedIndex, float positionOffset) {
        if (tabContainer == null) {
            return canvas;
        } else {
            try {
                View v_cur = tabContainer.getChildAt(selectedIndex);
                View v_next = tabContainer.getChildAt(selectedIndex + 1);
                if (v_cur != null) {
                    // For the last tab there is no next child, so the bar measures against the
                    // current tab alone.
                    if (selectedIndex + 1 >= tabContainer.getChildCount()) {
                        v_next = v_cur;
                    }

                    // 10dp is the bar's base length, centred on the tab centre through start and
                    // end.
                    int offset = ColorUtils.dp2px(getContext(), 10);
                    int start = v_cur.getLeft() + v_cur.getWidth() / 2 - offset / 2;
                    int end = v_next.getRight() - v_next.getWidth() / 2 + offset / 2;
                    if (v_cur != null && v_next != null) {
                        int width = v_next.getWidth();
                        int currentPositionX;
                        // With offset 0 the term in brackets is width minus width, which is 0, so
                        // end becomes start plus 10dp: a 10dp bar centred under the current tab.
                        // At 0.5 the bar stretches a full tab width toward the next tab. Above 0.5
                        // the start moves instead, and at 1 the bar is 10dp under the next tab.
                        if (positionOffset <= 0.5F) {
                            currentPositionX = (int) (offset + start + ((float) width - Math.abs(0.5F - positionOffset) * (float) width * 2.0F));
                            if (currentPositionX < end) {
                                end = currentPositionX;
                            }
                        } else {
                            currentPositionX = (int) (end - offset - ((float) width - Math.abs(0.5F - positionOffset) * (float) width * 2.0F));
                            if (currentPositionX > start) {
                                start = currentPositionX;
                            }
                        }

                        // The bar spans 4dp to 7dp below the TabLayout, so it is 3dp tall;
                        // tabLayout is non-null here because tabContainer could only be found
                        // through it.
                        int shortLineY = this.tabLayout.getBottom() + ColorUtils.dp2px(getContext(), 4);
                        canvas.save();
                        // The drawRoundRect overload with float edges exists from API 21, so older
                        // versions draw a 3dp stroked line instead.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            int bottomY = this.tabLayout.getBottom() + ColorUtils.dp2px(getContext(), 7);
                            this.paint.setStrokeWidth(0.0F);
                            this.paint.setStyle(Paint.Style.FILL);
                            canvas.drawRoundRect((float) start, (float) shortLineY, (float) end, (float) bottomY, 4.0F, 4.0F, this.paint);
                        } else {
                            this.paint.setStyle(Paint.Style.STROKE);
                            this.paint.setStrokeWidth((float) ColorUtils.dp2px(getContext(), 3));
                            canvas.drawLine((float) start, (float) shortLineY, (float) end, (float) shortLineY, this.paint);
                        }
                        canvas.restore();
                    }
                }
            } catch (Exception e) {
                // Any failure while measuring or drawing is printed and skipped, so a bad layout
                // state never breaks the rest of the draw.
                e.printStackTrace();
            }

            return canvas;
        }
    }

    // Reads TabLayout's private tab strip so the tab views can be measured
    @Nullable
    public LinearLayout getSlidingTabIndicator(TabLayout tablayout) {
        LinearLayout sliding_indicator = null;
        try {
            // Reads a private field of the Material TabLayout by name; if that field is absent,
            // the exception is caught and null is returned, so no bar is drawn.
            Field fieldLayout = TabLayout.class.getDeclaredField("slidingTabIndicator");
            fieldLayout.setAccessible(true);
            sliding_indicator = (LinearLayout) fieldLayout.get(tablayout);
            sliding_indicator.setClipChildren(false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return sliding_indicator;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The bar is painted before super.dispatchDraw, so the child views draw on top of it.
        Canvas canvas_t = this.drawIndicator(canvas, this.tabContainer, this.selectedIndex, this.positionOffset);
        super.dispatchDraw(canvas_t);
    }

    public int getCurColor(){
        return indicatorColor;
    }

    public void setPaintColor(@ColorInt int color){
        // The new colour shows only on the next redraw, since this method does not call
        // invalidate.
        if(paint != null)
            paint.setColor(color);
    }
}
