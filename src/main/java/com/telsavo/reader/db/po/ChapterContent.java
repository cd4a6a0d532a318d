/*
 * Holds one chapter's text as delivered by the server, together with the values a reader needs to
 * decide whether and how to decrypt it: secret, decryptType, decryptAlgoForContent, dynamicKey and
 * soVersions. parserFrom builds an instance from a ChapterContentBean. equals and hashCode treat
 * two contents as the same whenever their chapterId matches.
 */
package com.telsavo.reader.db.po;

import androidx.annotation.NonNull;

import com.telsavo.reader.net.bean.ChapterContentBean;
import com.telsavo.reader.net.bean.ChapterRoleBean;

import java.util.List;

public class ChapterContent {
    public static final int AES_ALGO_DECRYPT_CONTENT = 1;
    /**
     * 判断当前章节是否加密过
     */
    public static final int CONTENT_BEEN_ENCRYPTED_TAG = 1;
    /**
     * 解密类型：通过so解密
     */
    public static final int CONTENT_DECRYPTED_BY_SO_TAG = 1;
    /**
     * 解密类型：通过预约动态解密
     */
    public static final int CONTENT_DECRYPTED_BY_RESERVATION_TAG = 2;

    /**
     * -1 until set; equals and hashCode rely on this field alone.
     */
    private int chapterId = -1;
    private String content;

    //是否VIP
    private short isVip = -1;
    //存在加密,0为没有,1为有
    private int secret;
    //状态
    private int status;
    private String dynamicKey;
    private String soVersions;
    //动态解密方式，1为so，2为动态解密
    private Integer decryptType;
    /**
     * Boxed like decryptType, so it stays null until set, and unboxing a null value throws
     * NullPointerException.
     */
    private Integer decryptAlgoForContent;
    //是否显示水印
    private boolean watermarkState;
    private List<ChapterRoleBean> bookRoleList;
    private String readTypeNew;

    /**
     * Returns null for a null bean. Maps the bean's enctyStatus to secret, decryptAlgo to
     * decryptAlgoForContent and key to dynamicKey. isVip is not part of the mapping and keeps its
     * default of -1.
     */
    public static ChapterContent parserFrom(ChapterContentBean cb) {
        if (null != cb) {
            ChapterContent cc = new ChapterContent();
            cc.setChapterId(cb.getChapterId());
            cc.setContent(cb.getContent());
            cc.setStatus(cb.getStatus());
            cc.setSecret(cb.getEnctyStatus());
            cc.setDecryptType(cb.getDecryptType());
            cc.setDecryptAlgoForContent(cb.getDecryptAlgo());
            cc.setDynamicKey(cb.getKey());
            cc.setSoVersions(cb.getSoVersions());
            cc.setWatermarkState(cb.getWatermarkState());
            cc.setBookRoleList(cb.getBookRoleList());
            cc.setReadTypeNew(cb.getReadTypeNew());
            return cc;
        }
        return null;
    }

    public ChapterContent() {

    }

    public String getSoVersions() {
        return soVersions;
    }

    public void setSoVersions(String soVersions) {
        this.soVersions = soVersions;
    }

    public int getChapterId() {
        return chapterId;
    }

    public void setChapterId(int chapterId) {
        this.chapterId = chapterId;
    }

    public short getVip() {
        return isVip;
    }

    public void setVip(short vip) {
        isVip = vip;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getSecret() {
        return secret;
    }

    public void setSecret(int secret) {
        this.secret = secret;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @NonNull
    @Override
    public String toString() {
        // Leaves out watermarkState, bookRoleList and readTypeNew.
        return "ChapterContent{" +
                "chapterId=" + chapterId +
                ", content='" + content + '\'' +
                ", isVip=" + isVip +
                ", secret='" + secret + '\'' +
                ", status=" + status +
                ", decryptType=" + decryptType +
                ", dynamicKey='" + dynamicKey + "'" +
                ", decryptAlgoForContent=" + decryptAlgoForContent +
                ", soVersions=" + soVersions + "}";
    }

    public String getDynamicKey() {
        return dynamicKey;
    }

    public void setDynamicKey(String dynamicKey) {
        this.dynamicKey = dynamicKey;
    }

    public Integer getDecryptType() {
        return decryptType;
    }

    public void setDecryptType(Integer decryptType) {
        this.decryptType = decryptType;
    }

    public Integer getDecryptAlgoForContent() {
        return decryptAlgoForContent;
    }

    public void setDecryptAlgoForContent(Integer decryptAlgoForContent) {
        this.decryptAlgoForContent = decryptAlgoForContent;
    }

    @Override
    public boolean equals(Object o) {
        // Only chapterId counts, so two contents for the same chapter with different text or keys
        // are equal; hashCode returns chapterId to stay consistent with this.
        if (o instanceof ChapterContent) {
            ChapterContent cc = (ChapterContent) o;
            return chapterId == cc.getChapterId();
        }
        return false;
    }

    @Override
    public int hashCode() {
        return chapterId;
    }

    public boolean getWatermarkState() {
        return watermarkState;
    }

    public void setWatermarkState(boolean watermarkState) {
        this.watermarkState = watermarkState;
    }

    public List<ChapterRoleBean> getBookRoleList() {
        return bookRoleList;
    }

    public void setBookRoleList(List<ChapterRoleBean> bookRoleList) {
        this.bookRoleList = bookRoleList;
    }

    public String getReadTypeNew() {
        return readTypeNew;
    }

    public void setReadTypeNew(String readTypeNew) {
        this.readTypeNew = readTypeNew;
    }
}
