/*
 * Holds a list of ChestBean entries under chestList, with no checks, so the list is null until it
 * is set.
 */
package com.telsavo.reader.net.bean;

import java.util.List;

/**
 * describe：宝箱 Bean
 */
public class NetChestBean {
    
    private List<ChestBean> chestList;

    public List<ChestBean> getChestList() {
        return chestList;
    }

    public void setChestList(List<ChestBean> chestList) {
        this.chestList = chestList;
    }
}
