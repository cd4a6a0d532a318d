package lib.common.reader.event;

/**
 * Countdown text for the reader.
 */
public class CountDownEvent {
    private String text;

    public CountDownEvent(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
