/*
 * Supplies one web page fragment per tab, loading urls[i] and titled titles[i], with the same
 * scroll listener given to each. The page count comes from titles, so urls needs at least as many
 * entries.
 */
package com.telsavo.reader.ui.cover;

import android.util.Log;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.telsavo.reader.ui.store.WebViewFragment;
import com.telsavo.reader.webapi.BaseWebView;

public class FansRankWebPagerAdapter extends FragmentPagerAdapter {

    public String[] titles;
    public String[] urls;
    public BaseWebView.OnScrollChangedListener scrollListener;

    public FansRankWebPagerAdapter(FragmentManager fm, String[] titles, String[] urls,
                                   BaseWebView.OnScrollChangedListener scrollListener) {
        super(fm);
        this.titles = titles;
        this.urls = urls;
        this.scrollListener = scrollListener;
    }

    @Override
    public Fragment getItem(int position) {
        return WebViewFragment.newInstanceWithListener(urls[position], -1, scrollListener);
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        try {
            // A NullPointerException from the base class's finishUpdate is logged and swallowed
            // instead of crashing the pager.
            super.finishUpdate(container);
        } catch (NullPointerException nullPointerException) {
            Log.d("WebPagerAdapter", "Catch the NullPointerException in FragmentPagerAdapter.finishUpdate");
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        WebViewFragment fragment = (WebViewFragment) object;
        super.setPrimaryItem(container, position, object);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE marks each item as removed whenever notifyDataSetChanged runs, so the
        // pager rebuilds its pages.
        return POSITION_NONE;
    }
}
