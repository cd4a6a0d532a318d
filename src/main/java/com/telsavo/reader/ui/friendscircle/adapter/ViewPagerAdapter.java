/*
 * Pages a caller-supplied list of prebuilt views. instantiateItem adds the view for a position to
 * the container and returns that view as the page key. isViewFromObject matches keys by identity,
 * and destroyItem removes the view again. A null list gives zero pages.
 */
package com.telsavo.reader.ui.friendscircle.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {
    public final List<View> views;

    public ViewPagerAdapter(List<View> views) {
        this.views = views;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object obj) {
        if (obj instanceof View) {
            // Only View keys are removed, and instantiateItem only ever returns Views.
            container.removeView((View) obj);
        }
    }

    @Override
    public int getCount() {
        if (views != null) {
            return views.size();
        }
        return 0;
    }

    @Override
    public int getItemPosition(Object object) {
        // The default PagerAdapter result is POSITION_UNCHANGED, so notifyDataSetChanged does not
        // move or drop pages that already exist.
        return super.getItemPosition(object);
    }

    @NonNull
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = views.get(position);
        // The view must have no parent when added; destroyItem removing it is what lets it be
        // added again later.
        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        return view == obj;
    }

}
