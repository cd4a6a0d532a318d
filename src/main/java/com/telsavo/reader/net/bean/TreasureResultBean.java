/*
 * Holds a list of Integer values under treasureList; the getter returns the stored reference,
 * which is null until set.
 */
package com.telsavo.reader.net.bean;

import java.util.List;

/**
 * describe：领取宝箱 Bean
 */
public class TreasureResultBean {
    
    private List<Integer> treasureList;

    public List<Integer> getTreasureList() {
        return treasureList;
    }

    public void setTreasureList(List<Integer> treasureList) {
        this.treasureList = treasureList;
    }
}
