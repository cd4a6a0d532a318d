/*
 * A thread list that always requests type 1 and ignores the threadType argument. A fresh load
 * clears the keyword, load-more reuses the keyword set by updateMark, and resume-refresh passes
 * null.
 */
package com.telsavo.reader.ui.friendscircle.fragment;

public class BestThreadFragment extends ThreadFragment{

    /**检索关键字*/
    public String keyword;

    @Override
    public void loadThreads(int threadType) {
        keyword = null;
        loadData(1);
    }

    @Override
    public void loadMore(int threadType) {
        reloadPage(1, keyword);
    }

    @Override
    public void refreshOnResume(int threadType) {
        reloadPage(1, null);
    }

    @Override
    public void updateMark(String keyword) {
        this.keyword = keyword;
    }

    @Override
    public void initHeader() {
        showDialogWithOneButton(2131232095, "暂无精华帖", "", null, null);
    }

}
