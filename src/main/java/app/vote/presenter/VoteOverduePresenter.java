/*
 * Loads overdue vote entries page by page and pushes them to a VoteOverdueView. pageNum is the
 * cursor shared by refresh, loadFirstPage, loadNextPage and the response callback. Each entry
 * point sets or advances it before requestPage passes it to ReaderApi.getVoteOverdue. Unlike the
 * income and record presenters, success never changes pageNum from the response, so page 1 is
 * always the page that was requested. Failures step the cursor back so the same page can be asked
 * for again.
 */
package app.vote.presenter;

import com.telsavo.reader.R;
import com.telsavo.reader.net.bean.VoteOverdueBean;
import com.telsavo.reader.net.bean.VoteOverdueResponse;
import com.telsavo.reader.net.response.ZHResponse;

import app.account.session.BasePresenter;
import app.net.api.LegacyApiCallback;
import app.net.api.ReaderApi;

import java.util.List;

public class VoteOverduePresenter extends BasePresenter<VoteOverdueView> {

    public int pageNum = 1;
    public VoteOverduePresenter(VoteOverdueView view) {
        super(view);
    }

    @Override
    public Class<VoteOverdueView> getViewClass() {
        return VoteOverdueView.class;
    }

    public void requestPage() {
        ReaderApi.getVoteOverdue(pageNum, new LegacyApiCallback<ZHResponse<VoteOverdueResponse>>() {
            @Override
            public void onSuccess(ZHResponse<VoteOverdueResponse> data) {
                if (this.isSuccess(data)) {
                    VoteOverdueResponse result = data.getResult();
                    List<VoteOverdueBean> list = result.getResultList();
                    boolean hasNext = result.isHasNext();
                    if (hasNext) {
                        getView().showHasMore();
                    } else {
                        getView().showNoMore();
                    }

                    // pageNum is still the requested page here, so only a request made after
                    // loadFirstPage or refresh replaces the content.
                    if(pageNum == 1){
                        getView().hideContent();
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
                    // A failed response that still has a result is handled like a network error
                    // through onError. With no result, the view shows no data on page 1 or the
                    // no-more state on later pages.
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
                // Example: pageNum 4 fails, so it becomes 3 and the next loadNextPage retries page
                // 4. A first-page failure has no earlier page to return to and only dismisses
                // loading.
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
        // Advanced before the request and rolled back in onError on failure.
        pageNum++;
        requestPage();
    }

    public void loadFirstPage() {
        pageNum = 1;
        requestPage();
    }

}
