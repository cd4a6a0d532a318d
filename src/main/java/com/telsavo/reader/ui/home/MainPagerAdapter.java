package com.telsavo.reader.ui.home;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.google.android.material.tabs.TabLayout;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.telsavo.reader.R;
import com.telsavo.reader.ui.circle.FragmentCircle;
import com.telsavo.reader.ui.shelf.vote.shelf.FragmentHome;
import com.telsavo.reader.ui.store.FragmentBookStore;
import com.telsavo.reader.ui.user.FragmentPersonal;

import app.shared.core.event.MainTabClickEvent;
import com.telsavo.reader.utils.ActivityUtils;

import org.greenrobot.eventbus.EventBus;

/** 主页 Adapter（非青少年模式） */
public class MainPagerAdapter extends BaseMainPagerAdapter {

    public MainPagerAdapter(FragmentManager fm, Context context, TabLayout tabLayout) {
        super(fm, context, tabLayout);
    }

    @Override
    public void initTabData() {
        // Four tabs. Each array index must line up with the fragment at the same position in
        // createFragments.
        titles = new String[]{"书架", "书城", "圈子", "我的"};
        unselectedIconRes = new int[]{R.drawable.selector_main_tab_icon_bookshelf, R.drawable.selector_main_tab_icon_book_store, R.drawable.selector_main_tab_icon_circle, R.drawable.selector_main_tab_icon_mine};
        selectedIconRes = new int[]{R.drawable.selector_main_tab_icon_bookshelf_high, R.drawable.selector_main_tab_icon_book_store_high, R.drawable.selector_main_tab_icon_circle_high, R.drawable.selector_main_tab_icon_mine_high};
        animatedIconRes = new int[]{R.drawable.selector_main_tab_icon_bookshelf_animator, R.drawable.selector_main_tab_icon_book_store_animator, R.drawable.selector_main_tab_icon_circle_animator, R.drawable.selector_main_tab_icon_mine_animator};
    }

    @Override
    public void createFragments() {
        fragments.add(new FragmentHome());
        fragments.add(new FragmentBookStore());
        fragments.add(new FragmentCircle());
        fragments.add(new FragmentPersonal());
    }

    /** 重写：Tab 创建后添加点击监听，将 TabLayout 点击转发为 MainTabClickEvent 事件 */
    @Override
    public void onTabCreated(TabLayout.Tab tab, int position) {
        if (tab.getCustomView() != null) {
            // The listener goes on the tab's parent view. The position stored as its tag is read
            // back in tabClickListener.
            View parent = (View) tab.getCustomView().getParent();
            parent.setTag(position);
            parent.setOnClickListener(tabClickListener);
        }
    }

    /**
     * Assigned after the base constructor finishes, so onTabCreated must only run once
     * construction is complete, as it does through initTabViews.
     */
    public final View.OnClickListener tabClickListener = v -> {
        // Rapid repeat clicks are still tracked, but no event is posted.
        if (ActivityUtils.isFastClick()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        // The tag is the Integer position set in onTabCreated.
        int position = (int) v.getTag();
        EventBus.getDefault().post(new MainTabClickEvent(position));
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    };
}
