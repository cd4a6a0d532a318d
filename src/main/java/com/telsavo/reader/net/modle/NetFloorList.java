/*
 * Wraps a list of floor replies using the FloorBean from the bean package, not this package's
 * class, so its items are not interchangeable with NetFloorBean's.
 */
package com.telsavo.reader.net.modle;

import com.telsavo.reader.net.bean.FloorBean;

import java.io.Serializable;
import java.util.List;

/**
 * 楼层帖子列表
 */
@SuppressWarnings("serial")
public class NetFloorList implements Serializable {

    private List<FloorBean> replyPostList;


    public List<FloorBean> getReplyPostList() {
        return replyPostList;
    }

    public void setReplyPostList(List<FloorBean> replyPostList) {
        this.replyPostList = replyPostList;
    }
}
