package com.telsavo.reader.net.bean

import java.io.Serializable

/**
 *描述： 分页的基础类
 */
open class PageBean(
        var page: Int = 1,
        var pageSize: Int? = null,
        var itemCount: Int? = null,
        var totalPage: Int? = null,
        var yearMonth: String = "",
        var hasNext: Boolean = false): Serializable {
}
