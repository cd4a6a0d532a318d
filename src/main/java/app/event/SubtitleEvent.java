/*
 * Carries one subtitle String, possibly null, in a public field with a getter.
 */
package app.event;

public class SubtitleEvent extends BaseEvent {
    public String subtitle;

    public SubtitleEvent(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getSubtitle() {
        return subtitle;
    }
}
