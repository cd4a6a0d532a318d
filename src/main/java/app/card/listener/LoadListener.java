/*
 * Delivers loaded chapter items, whether the load was a refresh, and whether more remain.
 */
package app.card.listener;

import app.chapter.purchase.model.ExpandChapter;

import java.util.List;

/**
 * 加载数据监听
 *
 */
public interface LoadListener {

    void onDataLoaded(boolean isRefresh, List<ExpandChapter> cardsData, boolean hasMore);

}
