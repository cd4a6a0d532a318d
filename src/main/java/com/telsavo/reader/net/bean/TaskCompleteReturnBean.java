/*
 * Wraps the tips shown after a task is completed. taskToastTips stays null until set, so readers
 * must check for null.
 */
package com.telsavo.reader.net.bean;

import java.io.Serializable;

/**
 * 完成任务的返回，taskToastTips 为完成后的提示
 */
public class TaskCompleteReturnBean implements Serializable {

    private TaskToastTips taskToastTips;

    public TaskToastTips getTaskToastTips() {
        return taskToastTips;
    }

    public void setTaskToastTips(TaskToastTips taskToastTips) {
        this.taskToastTips = taskToastTips;
    }
}
