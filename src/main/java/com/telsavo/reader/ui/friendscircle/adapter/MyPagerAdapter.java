/*
 * Serves a list of fragments to a ViewPager through FragmentStatePagerAdapter, with optional tab
 * titles. The page count follows the fragment list, and titles come from the array set by
 * setTitles.
 */
package com.telsavo.reader.ui.friendscircle.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

public class MyPagerAdapter extends FragmentStatePagerAdapter {
    public List<Fragment> fragments;
    public String[] titles;

    public MyPagerAdapter(FragmentManager fm, List<Fragment> data) {
        super(fm);
        // The list is kept as passed, so later changes the caller makes to it change the pages.
        this.fragments = data;
    }

    public void setTitles(String[] titles){
        this.titles = titles;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The titles array is indexed directly, so it must be set and must cover every position
        // before tabs ask for titles.
        return titles[position];
    }
}
