/*
 * Carries one text String in a public mutable field with a getter.
 */
package app.event;

public class TextEvent extends BaseEvent {
    public String text;

    public TextEvent(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
