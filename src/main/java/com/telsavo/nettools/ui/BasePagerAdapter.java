/*
 * Supplies a fragment pager with pages and tab titles from two caller-supplied lists. Each page
 * comes from its position in the first list and its title from the same position in the second. A
 * null list reads as zero pages or as empty titles.
 */
package com.telsavo.nettools.ui;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class BasePagerAdapter extends FragmentPagerAdapter {
    public List<?> fragments;
    public List<String> titles;

    public BasePagerAdapter(@NonNull FragmentManager fm,  List<?> fragmentList,  List<String> titleList) {
        super(fm);
        this.fragments = fragmentList;
        this.titles =titleList;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // Each element must be a Fragment, since the wildcard list is cast here.
        return (Fragment) fragments.get(position);
    }


    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        if(titles!=null){
            return titles.get(position);
        }
        return "";
    }
}
