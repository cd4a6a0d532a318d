/*
 * Serializable page of spending records: the year-month it covers, the page size and the records
 * themselves, held only as Object so any reader must cast each one.
 */
package com.telsavo.reader.net.response;

import java.io.Serializable;
import java.util.List;

/**
 * 消费记录的一页：所属年月、页大小和记录列表（记录由列表适配器读取）
 */
public class CostRecordBean implements Serializable {

    private String yearMonth;
    private int pageSize;
    /**
     * Returned and stored as given, never copied.
     */
    private List<Object> resultList;

    public String getYearMonth() {
        return yearMonth;
    }

    public void setYearMonth(String yearMonth) {
        this.yearMonth = yearMonth;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public List<Object> getResultList() {
        return resultList;
    }

    public void setResultList(List<Object> resultList) {
        this.resultList = resultList;
    }
}
