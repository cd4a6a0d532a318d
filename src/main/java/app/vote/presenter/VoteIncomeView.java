/*
 * Lists the callbacks VoteIncomePresenter uses to show paged income records, the empty, has-more
 * and no-more states, the loading and refresh indicators, and toast messages.
 */
package app.vote.presenter;

import com.telsavo.reader.net.bean.VoteIncomeRecordBean;

import app.account.session.BaseView;

import java.util.List;

public interface VoteIncomeView extends BaseView {

    void showFirstPage(List<VoteIncomeRecordBean> items);

    void appendPage(List<VoteIncomeRecordBean> items);

    void unregisterListeners();

    void dismissLoading();

    void showNoData();

    void hideRefreshing();

    void showToast(int id);

    void showHasMore();

    void showNoMore();

    void hideContent();

    void showErrorLayout();


}
