/*
 * Holds the outcome of adding or removing books: the ids that succeeded, the ids that failed, a
 * shelf-add time string and an error message, all null until set.
 */
package com.telsavo.reader.net.response;

import java.io.Serializable;
import java.util.List;

public class CloudAddOrDeleteBean implements Serializable {
    /** 操作成功的书籍ID */
    private List<Long> succBookList;
    /** 操作失败的书籍ID */
    private List<Long> failBookList;
    /** 书籍加入时间 */
    private String addShelfTime;
    /** 错误信息 */
    private String errMsg;

    /**
     * Elements are boxed Long values, so ids should be compared with equals; == compares
     * references and can fail for values outside the small cached range.
     */
    public List<Long> getSuccBookList() {
        return succBookList;
    }

    public void setSuccBookList(List<Long> succBookList) {
        this.succBookList = succBookList;
    }

    public List<Long> getFailBookList() {
        return failBookList;
    }

    public void setFailBookList(List<Long> failBookList) {
        this.failBookList = failBookList;
    }

    /**
     * Kept as text; nothing here parses it into a date.
     */
    public String getAddShelfTime() {
        return addShelfTime;
    }

    public void setAddShelfTime(String addShelfTime) {
        this.addShelfTime = addShelfTime;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }
}
