package com.telsavo.reader.ui.buy;

/**
 * Told how a purchase started through BuyHelper ended.
 */
public interface BuyCallback {
    /** The chapters are bought (or the book needs no purchase). */
    void onSuccess();

    /** Nothing was bought; message says why. */
    void onFailure(String message);
}
