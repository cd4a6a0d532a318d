package app.reader.core.event;

/**
 * Asks the screens that show the balance to refresh it. from says which flow posted it.
 */
public class RefreshBalanceEvent {
    private int from;

    public RefreshBalanceEvent() {
    }

    public RefreshBalanceEvent(int from) {
        this.from = from;
    }

    public int getFrom() {
        return from;
    }
}
