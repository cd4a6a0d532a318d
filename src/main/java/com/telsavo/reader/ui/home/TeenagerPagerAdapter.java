package com.telsavo.reader.ui.home;

import android.content.Context;

import androidx.fragment.app.FragmentManager;

import com.google.android.material.tabs.TabLayout;
import com.telsavo.reader.R;
import com.telsavo.reader.ui.shelf.vote.shelf.FragmentHome;
import com.telsavo.reader.ui.store.teenager.FragmentTeenagerStore;
import com.telsavo.reader.ui.teenager.FragmentTeenagerPersonal;

/** 青少年模式 Adapter（无圈子 Tab） */
public class TeenagerPagerAdapter extends BaseMainPagerAdapter {

    public TeenagerPagerAdapter(FragmentManager fm, Context context, TabLayout tabLayout) {
        super(fm, context, tabLayout);
    }

    @Override
    public void initTabData() {
        // Three tabs with no circle tab, so index 2 is the personal tab. updateTabMargins still
        // targets indexes 1 and 2.
        titles = new String[]{"书架", "书城", "我的"};
        unselectedIconRes = new int[]{R.drawable.selector_main_tab_icon_bookshelf, R.drawable.selector_main_tab_icon_book_store, R.drawable.selector_main_tab_icon_mine};
        selectedIconRes = new int[]{R.drawable.selector_main_tab_icon_bookshelf_high, R.drawable.selector_main_tab_icon_book_store_high, R.drawable.selector_main_tab_icon_mine_high};
        animatedIconRes = new int[]{R.drawable.selector_main_tab_icon_bookshelf_animator, R.drawable.selector_main_tab_icon_book_store_animator, R.drawable.selector_main_tab_icon_mine_animator};
    }

    @Override
    public void createFragments() {
        // Order must match the arrays in initTabData.
        fragments.add(new FragmentHome());
        fragments.add(new FragmentTeenagerStore());
        fragments.add(new FragmentTeenagerPersonal());
    }
}
