/*
 * Lists the callbacks VoteOverduePresenter uses to show paged overdue entries, the empty, has-more
 * and no-more states, the loading and refresh indicators, and toast messages.
 */
package app.vote.presenter;

import com.telsavo.reader.net.bean.VoteOverdueBean;

import app.account.session.BaseView;

import java.util.List;

public interface VoteOverdueView extends BaseView {

    void showFirstPage(List<VoteOverdueBean> items);

    void appendPage(List<VoteOverdueBean> items);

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
