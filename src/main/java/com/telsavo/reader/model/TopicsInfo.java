/*
 * Serializable wrapper around one list of TopicsBean, stored and returned as given.
 */
package com.telsavo.reader.model;

import java.io.Serializable;
import java.util.List;

public class TopicsInfo implements Serializable{

    private List<TopicsBean> trends;

    public List<TopicsBean> getTrends() {
        return trends;
    }

    public void setTrends(List<TopicsBean> trends) {
        this.trends = trends;
    }
}
