/*
 * Shows a fixed list of prebuilt VoteBaseView pages in a ViewPager. Each page is attached to the
 * container when it is instantiated and detached when it is destroyed. The page count and tab
 * titles both come from titles, so titles and views must line up index for index.
 */
package com.telsavo.reader.ui.common.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.telsavo.reader.ui.shelf.vote.VoteBaseView;

import java.util.List;

public class DialogWebPagerAdapter extends PagerAdapter {
    public List<VoteBaseView> views;
    public String[] titles;

    public DialogWebPagerAdapter(Context context, String[] titles, List<VoteBaseView> views) {
        LayoutInflater.from(context);
        this.titles = titles;
        this.views = views;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(views.get(position));
        return views.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(views.get(position));
    }

    @Override
    public int getCount() {
        // The count is taken from titles, not views, so views needs at least titles.length entries
        // or instantiateItem will index past the end of the list.
        return titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    /**
     * View为上一步传递过来的View，object为instantiateItem方法返回的对象。
     * 因为instantiateItem方法返回的就是view，所以这里可以比较是否相等。
     **/
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
