/*
 * Callbacks for exposed chapter items, for a change from the previous to the current list, and for
 * scroll distance.
 */
package app.card.listener;

import app.chapter.purchase.model.ExpandChapter;

import java.util.List;

/**
 * 卡片曝光监听
 */
public interface ExposureListener {

    void onCardsExposed(List<ExpandChapter> datas);

    void onCardsChanged(List<ExpandChapter> prevDatas, List<ExpandChapter> currentDatas);

    void onScrolled(int dy);
}
