/*
 * Thread list where every request uses type code 4, and the inherited thread fragment drives the
 * paging calls.
 */
package com.telsavo.reader.ui.friendscircle.fragment;

import com.telsavo.reader.R;

public class ChapterThreadFragment extends ThreadFragment {
    public  String keyword;

    @Override
    public void loadThreads(final int pageIndex) {
        loadData(4);
    }

    @Override
    public void loadMore(int pageIndex) {
        reloadPage(4, keyword);
    }

    @Override
    public void refreshOnResume(int type) {
        reloadPage(4, null);
    }

    @Override
    public void updateMark(String mark) {
         // The keyword stays null until this is called, so an earlier loadMore sends null, just as
         // refreshOnResume always does.
         keyword = mark;
    }

    @Override
    public void initHeader() {
        showDialogWithOneButton(R.drawable.icon_warning_weixin, "暂无章评帖", "", null, null);
    }
}
