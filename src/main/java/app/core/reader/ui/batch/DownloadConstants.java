package app.core.reader.ui.batch;

/**
 * Values shared by the batch buy-and-download screen.
 */
public class DownloadConstants {

    /** RefreshBalanceEvent "from": the balance changed through a batch chapter purchase. */
    public static final int BATCH_BUY_REFRESH = 3;
}
