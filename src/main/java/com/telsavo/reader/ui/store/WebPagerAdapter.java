/*
 * Supplies a ViewPager with one WebViewFragment per page, built from the URL at the same index as
 * the title. The titles array sets the page count and tab labels. getItemPosition returns
 * POSITION_NONE, so every page is treated as changed whenever notifyDataSetChanged runs.
 * finishUpdate catches a NullPointerException thrown by the base class and logs it instead of
 * crashing.
 */
package com.telsavo.reader.ui.store;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public class WebPagerAdapter extends FragmentPagerAdapter {
    public String[] titles;
    public String[] urls;

    public WebPagerAdapter(Context context, FragmentManager fm, String[] titles,
            String[] urls, int extra) {
        super(fm);
        this.titles = titles;
        this.urls = urls;
    }

    @Override
    public WebViewFragment getItem(int position) {
        // Indexes urls with positions up to titles.length, so urls must hold at least as many
        // entries as titles, or this throws ArrayIndexOutOfBoundsException.
        return WebViewFragment.newInstanceForUrl(urls[position]);
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        final WebViewFragment webviewfragment = (WebViewFragment) object;
        super.setPrimaryItem(container, position, object);
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        try {
            super.finishUpdate(container);
        } catch (NullPointerException nullPointerException) {
            Log.d("WebPagerAdapter", "Catch the NullPointerException in FragmentPagerAdapter.finishUpdate");
        }
    }
}
