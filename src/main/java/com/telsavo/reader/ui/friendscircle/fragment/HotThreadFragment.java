/*
 * Thread list where every request uses type code 5; its empty-state header is a one-button dialog
 * built from string resources.
 */
package com.telsavo.reader.ui.friendscircle.fragment;

import com.telsavo.reader.R;

public class HotThreadFragment extends ThreadFragment {
    public String keyword;

    @Override
    public void loadThreads(int pageIndex) {
        loadData(5);
    }

    @Override
    public void loadMore(int pageIndex) {
        reloadPage(5, keyword);
    }

    @Override
    public void refreshOnResume(int type) {
        reloadPage(5, null);
    }

    @Override
    public void updateMark(String mark) {
       // Until this is called the keyword is null, and loadMore then makes the same call as
       // refreshOnResume.
       this.keyword = mark;
    }

    @Override
    public void initHeader() {
        showDialogWithOneButton(R.drawable.icon_warning_weixin,getString( R.string.news),getString(R.string.trend_is_empty) , null, null);
    }


}
