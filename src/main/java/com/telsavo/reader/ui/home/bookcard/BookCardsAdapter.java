/*
 * A pager adapter that serves a fragment list built by the caller. The count stays zero until
 * setFragments is first called.
 */
package com.telsavo.reader.ui.home.bookcard;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class BookCardsAdapter extends FragmentPagerAdapter {
    public List<FragmentBookCard> fragments;

    public BookCardsAdapter(@NonNull FragmentManager fm) {
        super(fm);
    }

    /**
     * Keeps the caller's list by reference and notifies the pager, so it reads getCount and the
     * pages again.
     */
    public void setFragments(List<FragmentBookCard> fragments) {
        this.fragments = fragments;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (null == fragments) {
            return 0;
        }
        return fragments.size();
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // A position outside 0 to size-1, or a call before any list is set, yields null rather
        // than an exception.
        if (null == fragments || position >= fragments.size() || position < 0) {
            return null;
        }
        return fragments.get(position);
    }

}
