package com.telsavo.reader.ui.user.voterecord.mvp;

import com.telsavo.reader.net.bean.VoteRecordBean;
import com.telsavo.reader.net.bean.VoteRecordResponse;
import com.telsavo.reader.net.response.ZHResponse;

import java.util.List;

import app.account.session.BasePresenter;
import app.account.session.BaseView;
import app.net.api.LegacyApiCallback;
import app.net.api.ReaderApi;

/**
 * Pages through the month-ticket consumption records. Pages are counted from 1; a further page is
 * asked for only while the last answer said more follow.
 */
public class VoteExpendPresenter extends BasePresenter<VoteExpendView> {
    public int pageNum = 1;
    public boolean hasNext = false;

    public VoteExpendPresenter(VoteExpendView view) {
        super(view);
    }

    @Override
    public Class<? extends BaseView> getViewClass() {
        return VoteExpendView.class;
    }

    public void loadFirstPage() {
        getView().showLoading();
        request(1);
    }

    public void refresh() {
        request(1);
    }

    public void loadMore() {
        if (!hasNext) {
            getView().loadMoreEnd();
            return;
        }
        request(pageNum + 1);
    }

    private void request(final int page) {
        ReaderApi.getVoteRecordOther(page, new LegacyApiCallback<ZHResponse<VoteRecordResponse>>() {
            @Override
            public void onSuccess(ZHResponse<VoteRecordResponse> data) {
                if (!isSuccess(data) || data.getResult() == null) {
                    onFailed(page);
                    return;
                }
                VoteRecordResponse result = data.getResult();
                List<VoteRecordBean> list = result.getResultList();
                pageNum = page;
                hasNext = result.isHasNext();
                if (page == 1) {
                    if (list == null || list.isEmpty()) {
                        getView().showEmpty();
                        return;
                    }
                    getView().showContent();
                    getView().setRecords(list);
                } else {
                    getView().appendRecords(list);
                }
                if (hasNext) {
                    getView().loadMoreComplete();
                } else {
                    getView().loadMoreEnd();
                }
            }

            @Override
            public void onError(Throwable e) {
                onFailed(page);
            }
        });
    }

    private void onFailed(int page) {
        if (page == 1) {
            getView().showLoadError();
        } else {
            getView().loadMoreFail();
        }
        getView().showErrorMessage(page);
    }
}
