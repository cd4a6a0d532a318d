/*
 * Holds a list of message entries as plain data. Each entry carries a long id, an integer type,
 * several text fields and image or link strings. Nothing here validates, formats or orders the
 * entries; callers read whatever was stored. Both classes implement Serializable, so a whole list
 * can be written and read back with Java serialization.
 */
package com.telsavo.reader.net.bean;

import java.io.Serializable;
import java.util.List;

public class SystemMsgBean2 implements Serializable {

    /**
     * Fixed stream id: instances serialized under this value can be read back only while it stays
     * the same. Changing it makes reading older streams fail with InvalidClassException.
     */
    private static final long serialVersionUID = -3518474357744181700L;

    /**
     * Stays null until set. The getter returns this same reference, so a caller that adds to or
     * removes from the returned list changes this bean. Java serialization of the bean requires
     * the list and every element in it to be Serializable, or writing throws
     * NotSerializableException.
     */
    private List<MsgBean2> msgList;

    public List<MsgBean2> getMsgList() {
        return msgList;
    }

    public void setMsgList(List<MsgBean2> msgList) {
        this.msgList = msgList;
    }

    /**
     * Declares no serialVersionUID, so the JVM computes one from the class shape. Adding, removing
     * or retyping a field changes that id and breaks reading streams written before the change.
     */
    public static class MsgBean2 implements Serializable {
        /**
         * Primitive fields default to 0 when never set, so an id or type of 0 cannot be told apart
         * from a missing value.
         */
        private long msgId;
        private int type;
        private String createTimeStr;
        private String content;
        private String title;
        private String picurl;
        private String linkurl;
        private String clickableInfo;
        private String linkText;

        public String getClickableInfo() {
            return clickableInfo;
        }

        public String getContent() {
            return content;
        }

        public String getCreateTimeStr() {
            return createTimeStr;
        }

        public String getLinkurl() {
            return linkurl;
        }

        public String getLinkText() {
            return linkText;
        }

        public long getMsgId() {
            return msgId;
        }

        public String getPicurl() {
            return picurl;
        }

        public String getTitle() {
            return title;
        }

        public int getType() {
            return type;
        }

        public void setClickableInfo(String clickableInfo) {
            this.clickableInfo = clickableInfo;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setCreateTimeStr(String createTimeStr) {
            this.createTimeStr = createTimeStr;
        }

        public void setLinkurl(String linkurl) {
            this.linkurl = linkurl;
        }

        public void setMsgId(long msgId) {
            this.msgId = msgId;
        }

        public void setPicurl(String picurl) {
            this.picurl = picurl;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setType(int type) {
            this.type = type;
        }
    }
}
