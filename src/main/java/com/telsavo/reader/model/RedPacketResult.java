/*
 * Serializable holder for five values (image, message, id, title and code string) with plain
 * accessors and no logic.
 */
package com.telsavo.reader.model;

import java.io.Serializable;

/**
 * 红包结果
 */
public class RedPacketResult implements Serializable {

    /**
     * Field names start with a capital letter and each setter's parameter has the same name, so
     * only the this. prefix tells field from parameter.
     */
    private String RedPackImage;//红包图片
    private String RedPackMessage;//红包信息
    private long RedPacketId;//红包ID
    private String RedPacketTitle;//红包标题
    private String RedPacketToken;//红包码

    public String getRedPackImage() {
        return RedPackImage;
    }

    public String getRedPackMessage() {
        return RedPackMessage;
    }

    public long getRedPacketId() {
        return RedPacketId;
    }

    public String getRedPacketTitle() {
        return RedPacketTitle;
    }

    public String getRedPacketToken() {
        return RedPacketToken;
    }

    public void setRedPackImage(String RedPackImage) {
        this.RedPackImage = RedPackImage;
    }

    public void setRedPackMessage(String RedPackMessage) {
        this.RedPackMessage = RedPackMessage;
    }

    public void setRedPacketId(long RedPacketId) {
        this.RedPacketId = RedPacketId;
    }

    public void setRedPacketTitle(String RedPacketTitle) {
        this.RedPacketTitle = RedPacketTitle;
    }

    public void setRedPacketToken(String RedPacketToken) {
        this.RedPacketToken = RedPacketToken;
    }
}
