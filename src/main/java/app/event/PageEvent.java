/*
 * Carries a final page number; the no-argument constructor delegates with page 0.
 */
package app.event;

public class PageEvent extends BaseEvent {
    public final int page;

    public PageEvent() {
        this(0);
    }

    public int getPage() {
        return page;
    }

    public PageEvent(int page) {
        this.page = page;
    }
}
