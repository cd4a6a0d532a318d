/*
 * Carries an int data code, a cover image, a nickname and an optional task tip. Plain getters and
 * setters cover every field except the tip.
 */
package com.telsavo.reader.net.bean;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

public class BindMobileBean {

    public static final int CODE_HAS_PRIVILEGE_FOR_BIND_TEL = 4;

    private String coverImg;
    private int data;
    private String nkname;

    @SerializedName("task")
    private TaskToastTips taskTips;

    public String getCoverImg() {
        return coverImg;
    }

    public int getData() {
        return data;
    }

    public String getNkname() {
        return nkname;
    }

    @Nullable
    public TaskToastTips getTaskTips() {
        return taskTips;
    }

    public void setCoverImg(String coverImg) {
        this.coverImg = coverImg;
    }

    public void setData(int data) {
        this.data = data;
    }

    public void setNkname(String nkname) {
        this.nkname = nkname;
    }
}
