package com.telsavo.reader.ui.search;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.telsavo.reader.ui.search.fragment.SearchResultFragment;

import app.search.result2.SearchParams;

/**
 * The three result tabs of SearchActivity, one SearchResultFragment per order. search() hands the
 * keyword to every tab, each asking for its first page.
 */
public class SearchPagerAdapter extends FragmentPagerAdapter {

    private final String[] titles = {"综合", "畅销", "收藏"};

    private final SearchResultFragment[] fragments = new SearchResultFragment[titles.length];

    public SearchPagerAdapter(FragmentManager fm) {
        super(fm);
        for (int i = 0; i < fragments.length; i++) {
            fragments[i] = new SearchResultFragment();
        }
    }

    public void search(String keyword) {
        for (int i = 0; i < fragments.length; i++) {
            SearchParams params = new SearchParams();
            params.setKeyword(keyword);
            params.setPage(1);
            // -1: the keyword was typed, not picked from a suggestion (no keywordPos is sent).
            params.setPageSize(-1);
            params.setFilterType(titles[i]);
            fragments[i].setQueryParameters(params);
        }
    }

    @Override
    public Fragment getItem(int position) {
        return fragments[position];
    }

    @Override
    public int getCount() {
        return fragments.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
