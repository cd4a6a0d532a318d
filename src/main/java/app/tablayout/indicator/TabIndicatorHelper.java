/*
 * Computes where a tab indicator sits. getTabRect chooses either the whole tab view's rectangle or
 * a rectangle centred on the tab's content. updateIndicator and fitIndicatorToTab copy the left
 * and right of those rectangles into the indicator drawable's bounds, keeping its top and bottom.
 * updateIndicator interpolates linearly, and subclasses override it to use other curves.
 */
package app.tablayout.indicator;

import android.annotation.SuppressLint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.Dimension;
import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.animation.AnimationUtils;
import com.google.android.material.internal.ViewUtils;
import com.telsavo.reader.view.tablayout.TabLayout;

public class TabIndicatorHelper {

    /**
     * A null tab gives an all-zero rectangle, so its edges count as x = 0.
     */
    public static RectF getTabRect(TabLayout tabLayout, @Nullable View tabView) {
        if (tabView == null) {
            return new RectF();
        }
        // The whole view bounds are used when the indicator is full width or the view is not a
        // TabView. Otherwise the content rectangle is used, with a minimum width of 24 dp.
        if (tabLayout.isTabIndicatorFullWidth() || !(tabView instanceof TabLayout.TabView)) {
            return new RectF(tabView.getLeft(), tabView.getTop(), tabView.getRight(), tabView.getBottom());
        } else {
            return getTabContentRect((TabLayout.TabView) tabView, 24);
        }

    }

    public static RectF getTabContentRect(@NonNull TabLayout.TabView tabView, @Dimension(unit = Dimension.DP) int minIndicatorWidth) {
        int contentWidth = tabView.getContentWidth();
        int contentHeight = tabView.getContentHeight();
        // Example: at 2 px per dp, 24 dp is 48 px, so content 30 px wide is widened to 48.
        int minContentWidth = (int) ViewUtils.dpToPx(tabView.getContext(), minIndicatorWidth);
        if (contentWidth < minContentWidth) {
            contentWidth = minContentWidth;
        }
        int tabCenterX = (tabView.getLeft() + tabView.getRight()) / 2;
        int tabCenterY = (tabView.getTop() + tabView.getBottom()) / 2;
        // Integer halving drops a pixel on odd sizes. For example, width 49 centred at 100 gives
        // 76..124, which is 48 wide.
        return new RectF(tabCenterX - contentWidth / 2, tabCenterY - contentHeight / 2, tabCenterX + contentWidth / 2, tabCenterY + contentHeight / 2);

    }

    @SuppressLint("RestrictedApi")
    public void updateIndicator(
            TabLayout tabLayout,
            View startTitle,
            View endTitle,
            @FloatRange(from = 0, to = 1) float fraction,
            @NonNull Drawable indicator) {
        // Linear interpolation: going from 0..100 to 200..300 at fraction 0.5 gives 100..200.
        RectF startTabRect = getTabRect(tabLayout, startTitle);
        RectF endTabRect = getTabRect(tabLayout, endTitle);
        indicator.setBounds(
                AnimationUtils.lerp((int) startTabRect.left, (int) endTabRect.left, fraction),
                indicator.getBounds().top,
                AnimationUtils.lerp((int) startTabRect.right, (int) endTabRect.right, fraction),
                indicator.getBounds().bottom);
    }


    /**
     * Snaps the indicator to one tab with no interpolation.
     */
    public void fitIndicatorToTab(TabLayout tabLayout, View tabView, @NonNull Drawable indicator) {
        RectF tabRect = getTabRect(tabLayout, tabView);
        indicator.setBounds(
                (int) tabRect.left,
                indicator.getBounds().top,
                (int) tabRect.right,
                indicator.getBounds().bottom);
    }
}
