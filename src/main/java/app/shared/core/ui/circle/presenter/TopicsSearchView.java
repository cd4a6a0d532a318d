package app.shared.core.ui.circle.presenter;

import com.telsavo.reader.model.TopicsBean;
import com.telsavo.reader.model.TopicsExtraInfo;

import java.util.List;

/**
 * 话题搜索页的视图接口
 */
public interface TopicsSearchView {

    void showLoading();

    void hideLoading();

    void showEmptyLayout();

    /** 搜索结果 */
    void showSearchResult(List<TopicsBean> search);

    /** 热门话题与推荐话题 */
    void showSuggestions(TopicsExtraInfo extraInfo);
}
