package com.telsavo.reader.model;

import java.io.Serializable;

/**
 * A recommended topic of the topic search page. It carries only its text, without the '#' marks.
 */
public class TopicsRecommendBean implements Serializable {

    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
