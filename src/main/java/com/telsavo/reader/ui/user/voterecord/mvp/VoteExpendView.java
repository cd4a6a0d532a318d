package com.telsavo.reader.ui.user.voterecord.mvp;

import com.telsavo.reader.net.bean.VoteRecordBean;

import java.util.List;

import app.account.session.BaseView;

/**
 * The month-ticket consumption list as VoteExpendPresenter drives it.
 */
public interface VoteExpendView extends BaseView {
    void showErrorMessage(int p);

    void showLoading();

    void showNetworkError();

    void showContent();

    void showEmpty();

    /**
     * The last page is in: the list shows its end.
     */
    void loadMoreEnd();

    /**
     * First page: replaces the rows.
     */
    void setRecords(List<VoteRecordBean> list);

    void showLoadError();

    /**
     * A further page failed.
     */
    void loadMoreFail();

    void appendRecords(List<VoteRecordBean> list);

    /**
     * A further page arrived and more may follow.
     */
    void loadMoreComplete();
}
