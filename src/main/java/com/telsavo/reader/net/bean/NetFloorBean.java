/*
 * Serializable wrapper around one reply FloorBean and one TaskToastTips value.
 */
package com.telsavo.reader.net.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class NetFloorBean implements Serializable {

    private static final long serialVersionUID = 944826194164094170L;
    private FloorBean replyPost;

    /**
     * Gson fills this from the JSON key task; the class has no setter for it, so Java code can
     * read it but not assign it.
     */
    @SerializedName("task")
    private TaskToastTips taskTips;

    public FloorBean getReplyPost() {
        return replyPost;
    }

    public void setReplyPost(FloorBean replyPost) {
        this.replyPost = replyPost;
    }

    public TaskToastTips getTaskTips() {
        return taskTips;
    }

}
