/*
 * Contract for an ordered card list that carries a shared scroll position and also receives
 * ResultCallback results.
 */
package app.card.feed;

import app.card.callback.ResultCallback;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 卡片数据
 */
public interface CardCollection extends ResultCallback {

    void addCards(List<CardData<?>> data);

    void clearCards();

    int getSize();

    int indexOfCard(CardData<?> card);

    /**
     * Returns the live counter itself, so callers can read and update it in place.
     */
    AtomicInteger getScrollPosition();

    void resetPosition();

    CardData<?> getCard(int position);

    int getItemId(int i);

    List<CardData<?>> filterCards(Identification filter);

    void removeCard(CardData<?> card);
}
