/*
 * Serializable holder with two public list fields and no accessors or logic.
 */
package com.telsavo.reader.model;

import java.io.Serializable;
import java.util.List;

public class TopicsExtraInfo implements Serializable {

    public List<TopicsRecommendBean> recommendTrends;

    public List<TopicsHotBean> hotTrendList;

}
