/*
 * ArrayList-backed CardCollection. addCards appends in order, and filterCards returns a new list
 * of the cards whose extend filter matches. A result callback empties the list and sets the scroll
 * position back to -1, the value that means no position.
 */
package app.card.feed;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 卡片数据
 */
public class CardDataList implements CardCollection{
    public final List<CardData<?>> cards;
    public final AtomicInteger scrollPosition;

    public CardDataList() {
        this.cards = new ArrayList<>();
        this.scrollPosition = new AtomicInteger(-1);
    }

    @Override
    public void addCards(List<CardData<?>> data) {
        // A null list is ignored; duplicates are kept.
        if (data == null) return;
        cards.addAll(data);
    }

    @Override
    public void clearCards() {
        cards.clear();
    }

    @Override
    public int getSize() {
        return cards.size();
    }

    @Override
    public int indexOfCard(CardData<?> card) {
        // CardData does not override equals, so this matches by identity and returns -1 for an
        // absent card.
        return cards.indexOf(card);
    }

    @Override
    public AtomicInteger getScrollPosition() {
        return scrollPosition;
    }

    @Override
    public void resetPosition() {
        scrollPosition.set(-1);
    }

    @Override
    public CardData<?> getCard(int position) {
        return cards.get(position);
    }

    @Override
    public int getItemId(int i) {
        // Hash of the card id, which buildCard sets to the card key. Two cards of the same key,
        // such as two "commonA" cards, therefore get equal ids, and a null id throws
        // NullPointerException.
        return cards.get(i).getId().hashCode();
    }

    @Override
    public List<CardData<?>> filterCards(Identification filter) {
        List<CardData<?>> result = new ArrayList<>();
        for (CardData<?> card : cards) {
            CardData.CardExtendInfo extra = card.getCardExtendInfo();
            // filter must be non-null; cards without extend info are skipped.
            if (extra != null && filter.matches(extra.getFilter())) {
                result.add(card);
            }
        }
        return result;
    }

    @Override
    public void removeCard(CardData<?> card) {
        // Removes only the first identical occurrence.
        cards.remove(card);
    }

    @Override
    public void onResult(@Nullable String json) {
        clearCards();
        resetPosition();
    }
}
