/*
 * Supplies a ViewPager with fragments and tab titles by position from two parallel collections.
 * The page count comes from the fragment list only, so titles needs at least as many entries as
 * there are fragments.
 */
package com.telsavo.display.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 选项卡滑动切换适配器
 */
public class DataShowAdapter extends FragmentPagerAdapter {

	public final List<Fragment> fragments;
	public final String[] titles;

	public DataShowAdapter(@NonNull FragmentManager fm, int behavior, List<Fragment> fragments, String[] titles) {
		super(fm, behavior);
		this.fragments = fragments;
		this.titles = titles;
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@NonNull
	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Nullable
	@Override
	public CharSequence getPageTitle(int position) {
		return titles[position];
	}
}
