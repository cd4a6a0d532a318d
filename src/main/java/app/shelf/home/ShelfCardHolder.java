/*
 * Holds one ShelfCardData on top of ShelfState, readable through the public field or through the
 * getter and setter.
 */
package app.shelf.home;

import com.telsavo.reader.net.bean.ShelfCardData;

public class ShelfCardHolder extends ShelfState {
    public ShelfCardData cardData;

    public ShelfCardData getCardData() {
        return cardData;
    }

    public void setCardData(ShelfCardData data) {
        this.cardData = data;
    }
}
