/*
 * A trend-comment list that always loads type 0 and pages with the keyword saved by updateMark,
 * which stays null until that method is called.
 */
package com.telsavo.reader.ui.friendscircle.fragment;

public class AllTrendCommentFragment extends TrendCommentFragment {
    public String keyword2;

    @Override
    public void onLoadMore() {
        reloadPage(0, keyword2);
    }

    @Override
    public void updateMark(String keyword) {
        this.keyword2 = keyword;
    }

    @Override
    public void initHeader() {
        showDialogWithOneButton(2131232095,
                getString(2131821567), getString(2131822591), null, null);
    }

    @Override
    public void loadThreads() {
        loadData(0);
    }
}
