/*
 * Carries one TopicsBean reference, kept as given in a public field and returned by the getter.
 */
package app.event;

import com.telsavo.reader.model.TopicsBean;

public class TopicsEvent extends BaseEvent {
    public TopicsBean topics;

    public TopicsEvent(TopicsBean topics) {
        this.topics = topics;
    }

    public TopicsBean getTopics() {
        return topics;
    }
}
