/*
 * Holds one page of message data: a cursor string and a list of AppMessage items, both null until
 * set. The getter hands back the stored list itself, so changes made through it change this bean.
 */
package com.telsavo.reader.net.modle;

import com.telsavo.reader.net.bean.AppMessage;
import java.io.Serializable;
import java.util.List;

/** 消息列表. */
@SuppressWarnings("serial")
public class AppMessageNetBean implements Serializable {
    /** 游标. */
    private String mark;

    /* 推送消息列表 */
    private List<AppMessage> msgList;

    public String getMark() {
        return mark;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public List<AppMessage> getMsgList() {
        return msgList;
    }

    public void setMsgList(List<AppMessage> msgList) {
        this.msgList = msgList;
    }

}
