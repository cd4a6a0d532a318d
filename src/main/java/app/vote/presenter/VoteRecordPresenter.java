/*
 * Loads the user's vote records page by page for a VoteRecordView, from one of two endpoints
 * chosen once by sortByTime. refresh, loadFirstPage and loadNextPage set or advance pageNum, and
 * then requestPage sends it to the chosen endpoint with the single shared loadCallback. On success
 * the callback takes the page number from the response and either replaces the content for page 1
 * or appends the page. An unauthorized reply logs the view out. Other failures step pageNum back
 * so the page can be requested again.
 */
package app.vote.presenter;

import com.telsavo.reader.R;
import com.telsavo.reader.net.bean.VoteRecordBean;
import com.telsavo.reader.net.bean.VoteRecordResponse;
import com.telsavo.reader.net.response.ZHResponse;

import app.account.session.BasePresenter;
import app.net.api.LegacyApiCallback;
import app.net.api.ReaderApi;

import java.util.List;

public class VoteRecordPresenter extends BasePresenter<VoteRecordView> {
    /**
     * Fixed at construction. When true, every request goes to getVoteRecordAlt; when false, every
     * request goes to getVoteRecordOther.
     */
    public final boolean sortByTime;
    public int pageNum = 1;

    public VoteRecordPresenter(VoteRecordView view, boolean sortByTime) {
        super(view);
        this.sortByTime = sortByTime;
    }

    @Override
    public Class<VoteRecordView> getViewClass() {
        return VoteRecordView.class;
    }

    public void requestPage() {
        if (sortByTime) {
            ReaderApi.getVoteRecordAlt(pageNum, loadCallback);
        } else {
            ReaderApi.getVoteRecordOther(pageNum, loadCallback);
        }
    }

    public void refresh() {
        getView().hideNetworkError();
        pageNum = 1;
        requestPage();
    }

    public void loadNextPage() {
        pageNum++;
        requestPage();
    }

    public void loadFirstPage() {
        pageNum = 1;
        requestPage();
    }
    /**
     * One callback instance serves every request from this presenter and reads and writes the
     * presenter's pageNum directly.
     */
    public final LegacyApiCallback<ZHResponse<VoteRecordResponse>> loadCallback = new LegacyApiCallback<ZHResponse<VoteRecordResponse>>() {

        @Override
        public void onSuccess(ZHResponse<VoteRecordResponse> data) {
            if (this.isSuccess(data)) {
                VoteRecordResponse result = data.getResult();
                List<VoteRecordBean> list = result.getResultList();
                boolean hasNext = result.isHasNext();
                // The cursor follows the page number the response reports, so the first-page
                // branch below uses the server's value.
                pageNum = result.getPageNum();
                if (hasNext) {
                    getView().showHasMore();
                } else {
                    getView().showNoMore();
                }

                if(pageNum == 1){
                    getView().hideContent();
                    if(list != null && list.isEmpty() == false){
                        getView().showFirstPage(list);
                    }else{
                        getView().showNoData();
                    }
                }else{
                    getView().appendPage(list);
                }

            } else if (this.isUnauthorized(data)) {
                // On an unauthorized reply the view is logged out and shows its showEmpty2 state,
                // and pageNum is left as it was.
                getView().logout();
                getView().showEmpty2();
            } else {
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
            // Example: a failure on page 3 resets pageNum to 2, so loadNextPage retries page 3. A
            // first-page failure shows the showEmpty2 state instead.
            if (pageNum == 1) {
                getView().showEmpty2();
            } else {
                pageNum--;
            }
            getView().hideRefreshing();
            getView().showToast(R.string.str_please_check_network_info);
        }
    };

}
