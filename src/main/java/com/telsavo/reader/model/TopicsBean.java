/*
 * Serializable topic entry with an id, content text and int type. Content is required at
 * construction, the id defaults to 0, and type is set only through setType.
 */
package com.telsavo.reader.model;

import java.io.Serializable;

public class TopicsBean implements Serializable{

	private static final long serialVersionUID = -574765754612829297L;
	
	private long tid; //话题id
	
	private String content;
	
	private int type;

    /**
     * Delegates with tid 0. There is no no-arg constructor, so creating an entry always needs
     * content.
     */
    public TopicsBean(String content) {
        this(0L, content);
    }

    public TopicsBean(long tid, String content) {
        this.tid = tid;
        this.content = content;
    }
    
    public String getContent() {
        return content;
    }

    public long getTid() {
        return tid;
    }

    public int getType() {
        return type;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setTid(long tid) {
        this.tid = tid;
    }

    public void setType(int type) {
        this.type = type;
    }
}
