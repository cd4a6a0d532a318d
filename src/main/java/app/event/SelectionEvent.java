package app.event;

public class SelectionEvent extends BaseEvent {
    /**
     * Defaults to -1 when the event is built without an int index.
     */
    public int index = -1;

    public SelectionEvent() {
    }

    public int getIndex() {
        return index;
    }

    public SelectionEvent(int index) {
        this.index = index;
    }

    // The flag is accepted but not kept; index stays -1.
    public SelectionEvent(boolean flag) {
    }
}
