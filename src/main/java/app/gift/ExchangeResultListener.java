package app.gift;

/**
 * Listen result of exchange
 */

public interface ExchangeResultListener {
    
    /**
     * Called with the status and the exchanged book's name.
     */
    void onSuccess(int status, String bookName);
    
    void onFailure(int status, String message);
}
