/*
 * Trend comment list that uses type code 5 for the first load and for every later page.
 */
package com.telsavo.reader.ui.friendscircle.fragment;

import com.telsavo.reader.R;

public class HotTrendCommentFragment extends TrendCommentFragment {

    public String topicId;

    @Override
    public void onLoadMore() {
        reloadPage(5, topicId);
    }


    @Override
    public void updateMark(String keyword) {
        // onLoadMore sends this stored topic id, which is null before the first call.
        this.topicId = keyword;
    }

    @Override
    public void initHeader() {
        showDialogWithOneButton(R.drawable.icon_warning_weixin,getString( R.string.news),getString(R.string.trend_is_empty) , null, null);
    }

    @Override
    public void loadThreads() {
        loadData(5);
    }


}
