/*
 * Supplies a ViewPager with a fixed list of pages and a parallel list of tab titles, both handed
 * in at construction and read by position. A null fragment list gives zero pages, and a null title
 * list gives empty titles.
 */
package com.telsavo.performance.ui;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class CpuAdapter extends FragmentPagerAdapter {

    public final List<?> fragments;
    public final List<String> titles;

    public CpuAdapter(FragmentManager fm, List<?> fragments, List<String> titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        super.destroyItem(container, position, object);
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // Each entry must be a Fragment instance, because it is cast on the way out.
        return (Fragment) fragments.get(position);
    }


    @Override
    public CharSequence getPageTitle(int position) {
        // Titles are indexed like the fragments, so a non-null list needs an entry for every page.
        return titles != null ? titles.get(position) : "";
    }
}
