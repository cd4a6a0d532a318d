/*
 * Exposes the tips parsed from the JSON key task; the getter is @Nullable because the field stays
 * null when that key is absent.
 */
package com.telsavo.reader.net.bean;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

public class SavePreferenceBean {

    @Nullable
    public TaskToastTips getTaskTips() {
        return taskTips;
    }

    @SerializedName("task")
    private TaskToastTips taskTips;

}
