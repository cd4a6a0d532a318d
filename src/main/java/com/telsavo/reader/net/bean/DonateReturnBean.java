/*
 * Holds a donation reply read by Gson: the JSON key "task" fills taskTips, toast starts empty
 * rather than null, and only the level-up notice has a setter.
 */
package com.telsavo.reader.net.bean;

import com.google.gson.annotations.SerializedName;

public class DonateReturnBean {
    @SerializedName("task")
    private TaskToastTips taskTips;

    public TaskToastTips getTaskTips() {
        return taskTips;
    }

    private String toast = "";
    private BookFansLevelUpNotice bookFansLevelUpNotice;

    public BookFansLevelUpNotice getBookFansLevelUpNotice() {
        return bookFansLevelUpNotice;
    }

    public String getToast() {
        return toast;
    }

    public void setBookFansLevelUpNotice(BookFansLevelUpNotice bookFansLevelUpNotice) {
        this.bookFansLevelUpNotice = bookFansLevelUpNotice;
    }
}
