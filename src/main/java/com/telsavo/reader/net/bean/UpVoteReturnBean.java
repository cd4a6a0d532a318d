/*
 * Response holder exposing a toast string and an optional task tip through getters only.
 */
package com.telsavo.reader.net.bean;

import com.google.gson.annotations.SerializedName;

public class UpVoteReturnBean {

    /**
     * Gson reads the JSON key "task" into this field, so renaming the field does not change the
     * key it binds to.
     */
    @SerializedName("task")
    private TaskToastTips taskTips;
    private String toast;

    public TaskToastTips getTaskTips() {
        return taskTips;
    }

    public String getToast() {
        return toast;
    }
}
