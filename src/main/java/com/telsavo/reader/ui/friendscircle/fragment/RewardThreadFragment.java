/*
 * Thread list that ignores the page argument: the first load clears the stored title and calls
 * loadData(6), paging reuses the title saved by updateMark with 6, resume reloads with 0 and no
 * title, and the header shows an empty-state dialog.
 */
package com.telsavo.reader.ui.friendscircle.fragment;

public class RewardThreadFragment extends ThreadFragment {

    public String title;

    @Override
    public void loadThreads(int page) {
        title = null;
        loadData(6);
    }

    @Override
    public void loadMore(int page) {
        reloadPage(6, title);
    }

    @Override
    public void refreshOnResume(int page) {
        reloadPage(0, null);
    }

    @Override
    public void updateMark(String title) {
        this.title = title;
    }

    @Override
    public void initHeader() {
        showDialogWithOneButton(2131232095, "暂无捧场帖", "", null, null);
    }
}
