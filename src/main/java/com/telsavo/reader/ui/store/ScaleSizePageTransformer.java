/*
 * Scales the TabLayout tab label matching each ViewPager page as the pages slide, growing it
 * toward maxScale as its page nears the centre and back to 1 as it leaves. transformPage reads the
 * page's Integer tag as the tab index, compares |position| with the value stored from the last
 * call, scales only when that value changes, and marks the page busy in pageStates. When the page
 * moves outside (-1, 1), a busy page is marked idle and its tab reset to scale 1.
 */
package com.telsavo.reader.ui.store;

import android.annotation.SuppressLint;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.telsavo.reader.view.tablayout.TabLayout;

import app.util4.CategoryTracker;

import java.util.HashMap;

public class ScaleSizePageTransformer implements ViewPager.PageTransformer {

  public final float maxScale;

  public final boolean useTabView;

  @SuppressLint("UseSparseArrays")
  public final HashMap<Integer, Float> tagScales = new HashMap<>();

  /**
   * 1 marks a page whose tab may be enlarged; missing entries read as 0, so unseen pages count as
   * idle.
   */
  public final SparseIntArray pageStates = new SparseIntArray();

  public final TabLayout tabLayout;

  /**
   * @param maxScale <p>最多放大的倍数，如放大30%时maxScale为1.3, 为负值时放大至比例1.32</p>
   */
  public ScaleSizePageTransformer(
      TabLayout tabLayout,
      boolean useTabView,
      float maxScale) {
    this.tabLayout = tabLayout;
    this.useTabView = useTabView;
    // Zero is accepted, which scales tabs from 0 at the edge to 1 at the centre.
    if (maxScale >= 0) {
      this.maxScale = maxScale;
    } else {
      this.maxScale = 1.32f;
    }
  }

  public void onPageSelected(int position) {
    setPageState(position, 1);
  }

  public final void onPageUnselected(int position) {
    setPageState(position, 0);
  }

  public void reset() {
    tagScales.clear();
    pageStates.clear();
  }

  public final View getTabView(int index) {
    if (tabLayout.getChildCount() <= 0) {
      return null;
    }
    // Child 0 of the TabLayout is read as the strip, whose index-th child is the tab for that
    // page.
    TabLayout.TabView itemView
        = (TabLayout.TabView) ((LinearLayout) tabLayout.getChildAt(0)).getChildAt(index);
    if (itemView == null) {
      return null;
    }
    if (useTabView) {
      final TabLayout.Tab tab = itemView.getTab();
      return tab != null ? tab.getCustomView() : null;
    } else {
      for (int i = 0; i < itemView.getChildCount(); i++) {
        if (itemView.getChildAt(i) instanceof TextView) {
          return itemView.getChildAt(i);
        }
      }
      return null;
    }
  }

  public final boolean isPageIdle(int position) {
    return pageStates.get(position) != 1;
  }

  public final void setPageState(int position, int state) {
    this.pageStates.put(position, state);
  }

  public final void setPageScale(View view, float scale) {
    if (view == null) {
      return;
    }
    view.setPivotX(view.getWidth() >> 1);
    // The pivot sits near the bottom, so a tab grows upward and sideways from its centre.
    view.setPivotY(view.getHeight() - CategoryTracker.INSTANCE.getSpacing());
    view.setScaleX(scale);
    view.setScaleY(scale);
  }

  @Override
  public void transformPage(@NonNull View page, float position) {
    Integer tag = (Integer) page.getTag();
    if (tag == null) {
      return;
    }
    // Both formulas below give the same value, 1 + (maxScale - 1)(1 - rate): maxScale 1.32 and
    // rate 0.25 give 1.24.
    if (position > -1 && position < 1) { //(-1,1)
      float rate = Math.abs(position);
      if (!tagScales.containsKey(tag)) {
        tagScales.put(tag, rate);
        return;
      }
      final float lastRate = tagScales.get(tag);
      // An unchanged rate leaves the scale as it is.
      if (rate > lastRate) {
        setPageScale(getTabView(tag), maxScale - (maxScale - 1F) * rate);
      } else if (rate < lastRate) {
        setPageScale(getTabView(tag), (maxScale - 1F) * (1F - rate) + 1F);
      }
      onPageSelected(tag);
      tagScales.put(tag, rate);
    } else {
      // Pages already idle are skipped, so each tab is reset only once after its page leaves.
      if (isPageIdle(tag)) {
        return;
      }
      onPageUnselected(tag);
      setPageScale(getTabView(tag), 1F);
    }
  }
}
