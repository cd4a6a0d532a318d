package com.telsavo.reader.event;

import com.telsavo.reader.model.TopicsBean;

/**
 * A topic was picked; null clears the choice.
 */
public class TopicSelectedEvent {
    private TopicsBean topic;

    public TopicSelectedEvent(TopicsBean topic) {
        this.topic = topic;
    }

    public TopicsBean getTopic() {
        return topic;
    }
}
