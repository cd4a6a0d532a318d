/*
 * Lists the callbacks VoteRecordPresenter uses to show paged vote records, the empty and paging
 * states, logout, the network-error and refresh indicators, and toast messages.
 */
package app.vote.presenter;

import com.telsavo.reader.net.bean.VoteRecordBean;

import app.account.session.BaseView;

import java.util.List;

public interface VoteRecordView  extends BaseView {
    void showFirstPage(List<VoteRecordBean> items);

    void appendPage(List<VoteRecordBean> items);

    void logout();

    void showEmpty2();

    void showNoData();

    void hideRefreshing();

    void showToast(int id);

    void showHasMore();

    void showNoMore();

    void hideNetworkError();

    void hideContent();
}
