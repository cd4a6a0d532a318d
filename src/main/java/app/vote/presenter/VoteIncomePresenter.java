/*
 * Loads the user's vote income history page by page and drives a VoteIncomeView with the results.
 * pageNum is the shared cursor: refresh, loadFirstPage and loadNextPage set or advance it, and
 * then requestPage sends it to ReaderApi.getVoteIncome. A successful response overwrites pageNum
 * with the page number it reports and updates the has-more state. A first page replaces the
 * content or shows the empty state, while later pages are appended.
 */
package app.vote.presenter;

import com.telsavo.reader.R;
import com.telsavo.reader.net.bean.VoteIncomeRecordBean;
import com.telsavo.reader.net.bean.VoteIncomeRecordResponse;
import com.telsavo.reader.net.response.ZHResponse;

import app.account.session.BasePresenter;
import app.net.api.LegacyApiCallback;
import app.net.api.ReaderApi;

import java.util.List;

public class VoteIncomePresenter extends BasePresenter<VoteIncomeView> {

    public int pageNum = 1;
    public VoteIncomePresenter(VoteIncomeView view) {
        super(view);
    }

    @Override
    public Class<VoteIncomeView> getViewClass() {
        return VoteIncomeView.class;
    }

    public void requestPage() {
        ReaderApi.getVoteIncome(pageNum, new LegacyApiCallback<ZHResponse<VoteIncomeRecordResponse>>() {
            @Override
            public void onSuccess(ZHResponse<VoteIncomeRecordResponse> data) {
                if (this.isSuccess(data)) {
                    VoteIncomeRecordResponse result = data.getResult();
                    List<VoteIncomeRecordBean> list = result.getResultList();
                    boolean hasNext = result.isHasNext();
                    // Takes the page number from the response, so the first-page check below
                    // compares against the page the server reports, not the one requested.
                    pageNum = result.getPageNum();
                    if (hasNext) {
                        getView().showHasMore();
                    } else {
                        getView().showNoMore();
                    }

                    if(pageNum == 1){
                        getView().hideContent();
                        getView().hideContent();
                        // A null or empty first page shows the no-data state instead of an empty
                        // list.
                        if(list != null && list.size() > 0){
                            getView().showFirstPage(list);
                        }else{
                            getView().showNoData();
                        }
                    }else{
                        getView().appendPage(list);
                    }

                } else if (this.isUnauthorized(data)) {
                    getView().unregisterListeners();
                    getView().dismissLoading();
                } else {
                    // A failed response that still carries a result goes through onError, which
                    // rolls back pageNum and shows the network toast. Without a result, the view
                    // shows no data on page 1 or the no-more state on later pages.
                    if (data != null && data.getResult() != null) {
                        onError(null);
                    }else{
                        if(pageNum == 1){
                            getView().showNoData();
                        }else{
                            getView().showNoMore();
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                // Example: loadNextPage moved pageNum from 2 to 3 and the request failed, so
                // pageNum drops back to 2 and the next loadNextPage asks for page 3 again. On page
                // 1 there is nothing to roll back, so the loading indicator is dismissed instead.
                if (pageNum == 1) {
                    getView().dismissLoading();
                } else {
                    pageNum--;
                }
                getView().hideRefreshing();
                getView().showToast(R.string.str_please_check_network_info);
            }
        });
    }

    public void refresh() {
        getView().showErrorLayout();
        pageNum = 1;
        requestPage();
    }

    public void loadNextPage() {
        // Increments before the request. onError undoes the step if this page fails.
        pageNum++;
        requestPage();
    }

    public void loadFirstPage() {
        pageNum = 1;
        requestPage();
    }

}
