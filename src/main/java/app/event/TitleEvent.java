/*
 * Carries one title String in a public mutable field with a getter.
 */
package app.event;

public class TitleEvent extends BaseEvent {
    public String title;

    public TitleEvent(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
