package com.telsavo.reader.net.bean

import java.io.Serializable

/**
 * 服务器分页返回
 */
class PageResBean : Serializable {
    /**
     * * "page": 0,
     * "pageSize": 0,
     * "totalPage": 0,
     * "itemCount": 0
     */
    /** 当前页码  */
    var page = 0
    /** 每页大小  */
    var pageSize = 0
    /** 总页数  */
    var totalPage: Long = 0
    /** 总数据条数  */
    var itemCount: Long = 0

}
