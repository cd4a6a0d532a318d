/*
 * Holds one chapter's downloaded text and the chapter's role list. It also holds the fields that
 * describe how that text is stored: a key string, an updated key, a version string, a read type, a
 * status, decryption type and algorithm codes, an encryption status and a watermark flag. The
 * class only stores these values; nothing here decodes the content or checks the fields against
 * each other.
 */
package com.telsavo.reader.net.bean;

import java.io.Serializable;
import java.util.List;

public class ChapterContentBean implements Serializable {
    /**
     * Fixed so that serialized copies stay readable after the class changes. Writing an instance
     * also needs every element of bookRoleList to be Serializable.
     */
    private static final long serialVersionUID = -7708550349405342151L;
    private int bookId;
    private int chapterId;
    private String chapterName;
    private List<ChapterRoleBean> bookRoleList;
    private String content;
    private String key;
    private String updatedPKey;
    private String soVersions;
    private String readTypeNew;
    private int status;

    /**
     * Boxed Integer, unlike the other codes, so null marks a value that was never set or was
     * missing from the reply. Assigning a null result from the getter to an int throws
     * NullPointerException.
     */
    private Integer decryptType;
    private Integer decryptAlgo;
    private int enctyStatus;

    private boolean watermarkState;

    public int getBookId() {
        return bookId;
    }

    public List<ChapterRoleBean> getBookRoleList() {
        return bookRoleList;
    }

    public int getChapterId() {
        return chapterId;
    }

    public String getChapterName() {
        return chapterName;
    }

    public String getContent() {
        return content;
    }

    public Integer getDecryptAlgo() {
        return decryptAlgo;
    }

    public Integer getDecryptType() {
        return decryptType;
    }

    public int getEnctyStatus() {
        return enctyStatus;
    }

    public String getKey() {
        return key;
    }

    public String getReadTypeNew() {
        return readTypeNew;
    }

    public String getSoVersions() {
        return soVersions;
    }

    public int getStatus() {
        return status;
    }

    public String getUpdatedPKey() {
        return updatedPKey;
    }

    /**
     * Read-only here, because watermarkState has no setter; it keeps the value it got when parsed,
     * or false.
     */
    public boolean getWatermarkState() {
        return watermarkState;
    }

    public void setBookId(int bookId) {
        this.bookId = bookId;
    }

    public void setBookRoleList(List<ChapterRoleBean> bookRoleList) {
        this.bookRoleList = bookRoleList;
    }

    public void setChapterId(int chapterId) {
        this.chapterId = chapterId;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDecryptAlgo(Integer decryptAlgo) {
        this.decryptAlgo = decryptAlgo;
    }

    public void setDecryptType(Integer decryptType) {
        this.decryptType = decryptType;
    }

    public void setEnctyStatus(int enctyStatus) {
        this.enctyStatus = enctyStatus;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setReadTypeNew(String readTypeNew) {
        this.readTypeNew = readTypeNew;
    }

    public void setSoVersions(String soVersions) {
        this.soVersions = soVersions;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setUpdatedPKey(String updatedPKey) {
        this.updatedPKey = updatedPKey;
    }
}
