package app.event;

/**
 * Tab is a plain int with no range check at construction.
 */
public class TabEvent extends BaseEvent {
    public int tab;

    public TabEvent(int tab) {
        this.tab = tab;
    }

    public int getTab() {
        return tab;
    }

    // The second argument is accepted but not kept.
    public TabEvent(int tab, int extra) {
        this.tab = tab;
    }
}
