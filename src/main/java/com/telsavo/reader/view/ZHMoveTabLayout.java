/*
 * Keeps the tabs of a bound TabLayout styled by pager progress and draws a moving indicator for
 * them. setupTabs attaches this view to one TabLayout, gives each tab a TextView custom view and
 * registers a selection listener. After that, every progress report (moveIndicator and its many
 * aliases, or a tab selection) stores a position and offset, restyles all tab text from them and
 * redraws. applyStyles blends size, colour and weight per tab from that shared position and
 * offset, and onDraw uses the same pair to place the indicator between the current and next tab.
 * Style setters called before binding only store their values, which take effect at the first
 * bind.
 */
package com.telsavo.reader.view;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.material.tabs.TabLayout;

/**
 * Companion of a TabLayout: gives its tabs text views whose size and colour follow the pager
 * (the selected tab large and in the selected colour, blending while the pager scrolls), and draws
 * a short indicator under the current tab that moves with the pager.
 */
public class ZHMoveTabLayout extends FrameLayout {

    /**
     * Shared colour blender; evaluate returns a boxed Integer lying between two ARGB ints for a
     * fraction from 0 to 1.
     */
    private static final ArgbEvaluator ARGB = new ArgbEvaluator();

    private TabLayout tabLayout;
    private String[] titles;
    /**
     * Sizes in sp; a tab's text size runs linearly from normalTextSize at selection 0 to
     * selectedTextSize at selection 1.
     */
    private int selectedTextSize = 16;
    private int normalTextSize = 14;
    private int normalColor = Color.parseColor("#8D8E91");
    private int selectedColor = Color.parseColor("#2D3035");
    private boolean showBottomIndicator = true;
    private boolean selectedTextBold = true;
    /**
     * When set, this is drawn in the indicator's bounds instead of the rounded bar painted in
     * selectedColor.
     */
    private Drawable indicatorDrawable;
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF indicatorRect = new RectF();
    /**
     * Pixel insets that shift the indicator's centre: the start inset moves it right and the end
     * inset moves it left, each by half its value.
     */
    private int indicatorMarginStart;
    private int indicatorMarginEnd;
    /**
     * Last pager position and fraction toward position + 1, read by both applyStyles and onDraw
     * and set only through moveIndicator.
     */
    private int position;
    private float positionOffset;
    /**
     * Reused buffers for window coordinates, so onDraw allocates nothing per frame.
     */
    private final int[] tmpLocation = new int[2];
    private final int[] selfLocation = new int[2];

    /**
     * Kept as a field so the same instance can be removed when another TabLayout is bound.
     */
    private final TabLayout.OnTabSelectedListener selectedListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            // A tap on a tab jumps straight to it with no blend; offset 0 gives that tab full
            // selection.
            moveIndicator(tab.getPosition(), 0f);
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {
        }
    };

    public ZHMoveTabLayout(Context context) {
        this(context, null);
    }

    public ZHMoveTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZHMoveTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // FrameLayout skips onDraw by default; without this call the indicator would never be
        // drawn.
        setWillNotDraw(false);
        indicatorPaint.setColor(selectedColor);
    }

    // ---- binding ----

    /** Gives each tab of the layout (adding missing ones) a text view with its title. */
    public void setupTabs(TabLayout layout, String[] tabTitles) {
        // A null layout or null titles leave any earlier binding untouched.
        if (layout == null || tabTitles == null) {
            return;
        }
        // Unhooks the previously bound layout so its selections no longer move this view's
        // indicator.
        if (tabLayout != null) {
            tabLayout.removeOnTabSelectedListener(selectedListener);
        }
        tabLayout = layout;
        titles = tabTitles;
        for (int i = 0; i < tabTitles.length; i++) {
            TabLayout.Tab tab = layout.getTabAt(i);
            // Titles beyond the existing tabs get new tabs, added unselected, so binding does not
            // change which tab is selected.
            if (tab == null) {
                tab = layout.newTab();
                layout.addTab(tab, false);
            }
            // An existing TextView custom view is reused and only its text is replaced; any other
            // custom view is replaced by a new TextView.
            TextView textView = tab.getCustomView() instanceof TextView ? (TextView) tab.getCustomView() : null;
            if (textView == null) {
                textView = new TextView(getContext());
                textView.setGravity(Gravity.CENTER);
                textView.setSingleLine(true);
                tab.setCustomView(textView);
            }
            textView.setText(tabTitles[i]);
        }
        layout.addOnTabSelectedListener(selectedListener);
        // getSelectedTabPosition gives -1 when nothing is selected; clamping to 0 styles the first
        // tab as selected in that case.
        int selected = Math.max(0, layout.getSelectedTabPosition());
        moveIndicator(selected, 0f);
    }

    public void setupTabViews(TabLayout layout, String[] tabTitles) {
        setupTabs(layout, tabTitles);
    }

    public void setupWithTitles(TabLayout layout, String[] tabTitles) {
        setupTabs(layout, tabTitles);
    }

    public void setupWithTabLayout(TabLayout layout, String[] tabTitles) {
        setupTabs(layout, tabTitles);
    }

    public void bindTabLayout(TabLayout layout, String[] tabTitles) {
        setupTabs(layout, tabTitles);
    }

    public void setTitles(TabLayout layout, String[] tabTitles) {
        setupTabs(layout, tabTitles);
    }

    /** Binds the layout with the titles already set. */
    public void bindTabLayout(TabLayout layout) {
        // With no titles stored yet, setupTabs returns at once and nothing is bound.
        setupTabs(layout, titles);
    }

    /** Whether the selected tab's text turns bold. */
    public void setSelectedTextBold(boolean bold) {
        selectedTextBold = bold;
        applyStyles();
    }

    public void bindTabs(TabLayout layout, String[] tabTitles) {
        setupTabs(layout, tabTitles);
    }

    public void bindTitles(TabLayout layout, String[] tabTitles) {
        setupTabs(layout, tabTitles);
    }

    /** Selects the tab at index and restyles every tab for it. */
    public void selectTab(TabLayout layout, int index) {
        if (layout == null) {
            return;
        }
        TabLayout.Tab tab = layout.getTabAt(index);
        if (tab != null && !tab.isSelected()) {
            tab.select();
        }
        moveIndicator(index, 0f);
    }

    /** The strip holding the tab views (the TabLayout's only child), or null. */
    public LinearLayout getTabStrip(TabLayout layout) {
        // Depends on TabLayout keeping its tab views in a LinearLayout as its first child;
        // otherwise this returns null, and adjustTabWidths and onDraw then do nothing.
        if (layout != null && layout.getChildCount() > 0 && layout.getChildAt(0) instanceof LinearLayout) {
            return (LinearLayout) layout.getChildAt(0);
        }
        return null;
    }

    /** Lets every tab take the width of its text instead of an equal share. */
    public void adjustTabWidths(TabLayout layout) {
        LinearLayout strip = getTabStrip(layout);
        if (strip == null) {
            return;
        }
        for (int i = 0; i < strip.getChildCount(); i++) {
            View child = strip.getChildAt(i);
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            if (lp instanceof LinearLayout.LayoutParams) {
                ((LinearLayout.LayoutParams) lp).weight = 0;
                lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                child.setLayoutParams(lp);
            }
        }
    }

    /**
     * Text size (sp) of every tab, the tab layout's height and the indicator's start and end
     * insets (px).
     */
    public void setTabStyle(TabLayout layout, float textSizeSp, int tabHeightPx, int indicatorStartPx, int indicatorEndPx) {
        // Rounded to whole sp and used as both the selected and the normal size, so text size no
        // longer changes with selection; 15.5 becomes 16.
        int size = Math.round(textSizeSp);
        setTextSizes(size, size);
        // A height of 0 or less, or a layout with no params yet, leaves the height as it is.
        if (layout != null && tabHeightPx > 0) {
            ViewGroup.LayoutParams lp = layout.getLayoutParams();
            if (lp != null) {
                lp.height = tabHeightPx;
                layout.setLayoutParams(lp);
            }
        }
        indicatorMarginStart = indicatorStartPx;
        indicatorMarginEnd = indicatorEndPx;
        // The margins only affect onDraw, so a redraw is enough here.
        invalidate();
    }

    // ---- style ----

    /** Text sizes in sp of the selected tab and of the others. */
    public void setTextSizes(int selectedSp, int normalSp) {
        selectedTextSize = selectedSp;
        normalTextSize = normalSp;
        applyStyles();
    }

    public void setTabTextSize(int selectedSp, int normalSp) {
        setTextSizes(selectedSp, normalSp);
    }

    public void setTabPadding(int selectedSp, int normalSp) {
        setTextSizes(selectedSp, normalSp);
    }

    /** Text colours of the other tabs and of the selected one. */
    public void setTextColors(int normal, int selected) {
        normalColor = normal;
        selectedColor = selected;
        applyStyles();
    }

    public void setTabTextColors(int normal, int selected) {
        setTextColors(normal, selected);
    }

    public void setTabTextColor(int normal, int selected) {
        setTextColors(normal, selected);
    }

    public void setShowBottomIndicator(boolean show) {
        showBottomIndicator = show;
        invalidate();
    }

    /** The indicator's look: a drawable or colour resource. */
    public void setIndicatorDrawable(int resId) {
        indicatorDrawable = ContextCompat.getDrawable(getContext(), resId);
        invalidate();
    }

    /** Icon shown after the title of the market tab (集市). */
    public void setGrabDrawable(int resId) {
        setTitleIcon("集市", resId);
    }

    /** Icon shown after the title of the month ticket tab (月票). */
    public void setDoubleDrawable(int resId) {
        setTitleIcon("月票", resId);
    }

    private void setTitleIcon(String title, int resId) {
        // Icons need a bound layout; when called before binding they are dropped, not stored for
        // later.
        if (tabLayout == null || titles == null) {
            return;
        }
        for (int i = 0; i < titles.length; i++) {
            // Every tab whose title matches exactly gets the icon on its end side, replacing any
            // other compound drawables; a resId of 0 removes it.
            if (title.equals(titles[i])) {
                TextView textView = textViewAt(i);
                if (textView != null) {
                    textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, resId, 0);
                }
            }
        }
    }

    // ---- pager progress ----

    /** The pager is at position, offset (0..1) of the way to the next page. */
    public void moveIndicator(int position, float offset) {
        // A position at or past the tab count styles no tab as selected, and onDraw then skips the
        // indicator.
        this.position = position;
        this.positionOffset = offset;
        applyStyles();
        // applyStyles updates the text at once; invalidate schedules onDraw to move the indicator.
        invalidate();
    }

    public void setScrollPosition(int position, float offset) {
        moveIndicator(position, offset);
    }

    public void updateScroll(int position, float offset) {
        moveIndicator(position, offset);
    }

    public void updateIndicator(int position, float offset) {
        moveIndicator(position, offset);
    }

    public void setScrollProgress(int position, float offset) {
        moveIndicator(position, offset);
    }

    public void scrollTo(int position, float offset) {
        moveIndicator(position, offset);
    }

    public void scrollIndicator(int position, float offset) {
        moveIndicator(position, offset);
    }

    public void setPositionOffset(int position, float offset) {
        moveIndicator(position, offset);
    }

    public void onPageScroll(int position, float offset) {
        moveIndicator(position, offset);
    }

    private TextView textViewAt(int index) {
        if (tabLayout == null) {
            return null;
        }
        TabLayout.Tab tab = tabLayout.getTabAt(index);
        // Returns null when the index has no tab or the tab's custom view is not a TextView;
        // applyStyles skips such tabs.
        return tab != null && tab.getCustomView() instanceof TextView ? (TextView) tab.getCustomView() : null;
    }

    /** How much the tab at index counts as selected (0..1). */
    private float selection(int index) {
        // Only the current tab and the one after it share the selection. At position 1 with offset
        // 0.3, tab 1 gets 0.7, tab 2 gets 0.3 and every other tab 0, so the two always add up to
        // 1.
        if (index == position) {
            return 1f - positionOffset;
        }
        if (index == position + 1) {
            return positionOffset;
        }
        return 0f;
    }

    private void applyStyles() {
        if (tabLayout == null) {
            return;
        }
        // Walks every tab of the layout, not just the titled ones, so tabs added elsewhere with
        // TextView custom views are styled too.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TextView textView = textViewAt(i);
            if (textView == null) {
                continue;
            }
            float f = selection(i);
            // With sizes 14 and 16, a selection of 0.7 gives 14 + 2 × 0.7 = 15.4 sp and a
            // selection of 0.3 gives 14.6 sp.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, normalTextSize + (selectedTextSize - normalTextSize) * f);
            textView.setTextColor((Integer) ARGB.evaluate(f, normalColor, selectedColor));
            // Bold switches at the midpoint of a swipe, since only selection above 0.5 is bold;
            // exactly at 0.5 neither of the two tabs is bold.
            textView.setTypeface(selectedTextBold && f > 0.5f ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!showBottomIndicator || tabLayout == null) {
            return;
        }
        LinearLayout strip = getTabStrip(tabLayout);
        // Nothing is drawn until a strip exists and position names one of its children.
        if (strip == null || position < 0 || position >= strip.getChildCount()) {
            return;
        }
        // Both positions are window coordinates, so their difference places the tab relative to
        // this view wherever the TabLayout sits.
        getLocationInWindow(selfLocation);
        View current = strip.getChildAt(position);
        current.getLocationInWindow(tmpLocation);
        float left = tmpLocation[0] - selfLocation[0];
        float right = left + current.getWidth();
        // Mid-swipe, both edges slide linearly toward the next tab's edges. With the current tab
        // at 0..100 px and the next at 100..180 px, offset 0.5 gives left 50 and right 140.
        if (positionOffset > 0 && position + 1 < strip.getChildCount()) {
            View next = strip.getChildAt(position + 1);
            next.getLocationInWindow(tmpLocation);
            float nextLeft = tmpLocation[0] - selfLocation[0];
            float nextRight = nextLeft + next.getWidth();
            left += (nextLeft - left) * positionOffset;
            right += (nextRight - right) * positionOffset;
        }
        // The bar is always 16 dp wide and 3 dp tall, sitting on this view's bottom edge whatever
        // the tab width.
        float density = getResources().getDisplayMetrics().density;
        float height = 3 * density;
        float width = 16 * density;
        // Centre of the interpolated tab span, shifted by the margins. Left 50 and right 140 with
        // no margins give 95, and a 16 dp bar at density 2 then spans 79..111 px.
        float center = (left + indicatorMarginStart + right - indicatorMarginEnd) / 2f;
        indicatorRect.set(center - width / 2, getHeight() - height, center + width / 2, getHeight());
        // The drawable's bounds are truncated to whole pixels.
        if (indicatorDrawable != null) {
            indicatorDrawable.setBounds((int) indicatorRect.left, (int) indicatorRect.top,
                    (int) indicatorRect.right, (int) indicatorRect.bottom);
            indicatorDrawable.draw(canvas);
        } else {
            // The colour is re-read on each draw, so setTextColors also recolours the indicator.
            indicatorPaint.setColor(selectedColor);
            // A corner radius of half the height gives the bar fully rounded ends.
            canvas.drawRoundRect(indicatorRect, height / 2, height / 2, indicatorPaint);
        }
    }
}
