package app.shared.core.ui.circle.presenter;

import androidx.annotation.Nullable;

import com.telsavo.reader.model.TopicsExtraInfo;
import com.telsavo.reader.model.TopicsInfo;
import com.telsavo.reader.net.response.ZHResponse;

import app.net.api.ReaderApi;
import app.net.api.SimpleResponseCallback;

/**
 * 话题搜索页的数据：热门/推荐话题与按关键字搜索话题
 */
public class VoteModel {
    public final TopicsSearchView view;
    public long bookId;
    public long forumId;
    /** 热门与推荐话题，加载成功后保存，清空搜索框时再显示 */
    public TopicsExtraInfo extraInfo;

    public VoteModel(TopicsSearchView view) {
        this.view = view;
    }

    public void loadData(long bookId, long forumId) {
        this.bookId = bookId;
        this.forumId = forumId;
    }

    public void loadHotTopics() {
        view.showLoading();
        ReaderApi.getTopicsExtra(bookId, forumId, new SimpleResponseCallback<ZHResponse<TopicsExtraInfo>>() {
            @Override
            public void onSuccess(@Nullable ZHResponse<TopicsExtraInfo> response, int code) {
                view.hideLoading();
                if (isSuccess(response) && response.getResult() != null) {
                    extraInfo = response.getResult();
                    view.showSuggestions(extraInfo);
                } else {
                    view.showEmptyLayout();
                }
            }

            @Override
            public void onError(@Nullable ZHResponse<TopicsExtraInfo> response, int code) {
                view.hideLoading();
                view.showEmptyLayout();
            }
        });
    }

    public void searchTopics(String keyword) {
        ReaderApi.getTopicsInfo(bookId, forumId, keyword, new SimpleResponseCallback<ZHResponse<TopicsInfo>>() {
            @Override
            public void onSuccess(@Nullable ZHResponse<TopicsInfo> response, int code) {
                if (isSuccess(response) && response.getResult() != null) {
                    view.showSearchResult(response.getResult().getTrends());
                } else {
                    view.showEmptyLayout();
                }
            }

            @Override
            public void onError(@Nullable ZHResponse<TopicsInfo> response, int code) {
                view.showEmptyLayout();
            }
        });
    }
}
