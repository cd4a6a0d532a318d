/*
 * Serializable holder with a list of LuckyBean, a list of record strings and one separate top
 * LuckyBean.
 */
package com.telsavo.reader.model;

import com.telsavo.reader.net.bean.LuckyBean;

import java.io.Serializable;
import java.util.List;

/**
 * Description: 红包中用到的网络请求bean<br/>
 */

public class RPCenterNetBean implements Serializable{

    private List<LuckyBean> list;
    private List<String> records;
    /**
     * A field of its own; it is not taken from list.
     */
    private LuckyBean top;

    public List<LuckyBean> getList() {
        return list;
    }

    public List<String> getRecords() {
        return records;
    }

    public LuckyBean getTop() {
        return top;
    }

    public void setList(List<LuckyBean> list) {
        this.list = list;
    }

    public void setRecords(List<String> records) {
        this.records = records;
    }

    public void setTop(LuckyBean top) {
        this.top = top;
    }
}
