/*
 * Read-only holder for a description string and an icon string; the class offers getters only.
 */
package com.telsavo.reader.net.bean;

import java.io.Serializable;

/**
 * 任务toast tips
 */

public class TaskToastTips implements Serializable {
    private String desc;
    private String icon;

    public String getDesc() {
        return desc;
    }

    public String getIcon() {
        return icon;
    }
}
