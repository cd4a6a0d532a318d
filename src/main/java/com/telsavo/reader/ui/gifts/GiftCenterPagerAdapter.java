/*
 * Supplies the gift center tabs to a ViewPager: position 0 is the virtual gift fragment and any
 * other position the reality gift fragment. Count and titles both come from the titles array, two
 * entries by default.
 */
package com.telsavo.reader.ui.gifts;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public class GiftCenterPagerAdapter extends FragmentPagerAdapter {

    public final String[] defaultTitles = new String[]{"礼包道具", "我的活动"};
    public String[] titles = defaultTitles;

    public GiftCenterPagerAdapter(Context context, FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            return FragmentGiftsCenterVirtual.newInstance();
        }
        return FragmentGiftsCenterReality.newInstance();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE marks every page as changed, so after notifyDataSetChanged the pager drops
        // and instantiates its pages again.
        return POSITION_NONE;
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        Fragment fragment = (Fragment) object;
        super.setPrimaryItem(container, position, object);
    }
}
