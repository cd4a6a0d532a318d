/*
 * Holds the response to adding books to or removing them from the cloud shelf: the ids that
 * succeeded and failed, an error message and the shelf time, each passed through plain accessors.
 */
package com.telsavo.reader.net.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 云书架添加或删除书成功失败时接口响应数据
 */
public class CloudAddOrDeleteBean implements Serializable{
    private String addShelfTime;
    private String errMsg;
    /**
     * Holds boxed Long values, so entries can be null. Comparing ids with == compares references
     * for values outside the Long cache (-128 to 127), so use equals or unbox first.
     */
    private List<Long> failBookList;
    private List<Long> succBookList;

    public String getAddShelfTime() {
        return addShelfTime;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public List<Long> getFailBookList() {
        return failBookList;
    }

    public List<Long> getSuccBookList() {
        return succBookList;
    }

    public void setAddShelfTime(String addShelfTime) {
        this.addShelfTime = addShelfTime;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public void setFailBookList(List<Long> failBookList) {
        this.failBookList = failBookList;
    }

    public void setSuccBookList(List<Long> succBookList) {
        this.succBookList = succBookList;
    }
}
