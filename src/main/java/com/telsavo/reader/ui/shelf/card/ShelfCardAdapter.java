/*
 * A recycler adapter whose item view factory carries a card callback, which can be set before or
 * after the factory is created.
 */
package com.telsavo.reader.ui.shelf.card;

import com.telsavo.reader.ui.common.recyclerview.CommRecyclerViewAdapter;
import com.telsavo.reader.ui.common.recyclerview.ItemViewFactory;

public class ShelfCardAdapter extends CommRecyclerViewAdapter<ShelfCardItem> {

    private CardItemPresenter cardCallback;
    private ShelfCardViewFactory cardViewFactory;

    public ShelfCardAdapter(ShelfCardItem data) {
        super(data);
    }

    @Override
    public ItemViewFactory<ShelfCardItem> createViewFactory() {
        ShelfCardViewFactory viewFactory = new ShelfCardViewFactory();
        if(this.cardCallback != null) {
            viewFactory.setCardCallback( this.cardCallback);
        }
        // Keeping the factory lets a later setCardCallback reach it.
        this.cardViewFactory = viewFactory;
        return viewFactory;
    }

    public void setCardCallback(CardItemPresenter cardCallback) {
        this.cardCallback = cardCallback;
        // Before createViewFactory has run, the callback is only stored, and createViewFactory
        // hands it over when it builds the factory.
        if(this.cardViewFactory != null) {
            this.cardViewFactory.setCardCallback( cardCallback);
        }
    }
}
