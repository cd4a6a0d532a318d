/*
 * Option with a display name and request value. Because type is outside the constructor, equals
 * and copy ignore it.
 */
package com.telsavo.reader.net.bean

import java.io.Serializable

/**
 * 排序/筛选选项：显示名与请求参数值
 */
data class SortOption(
    var name: String = "",
    var paramValue: String = "",
) : Serializable {
    var type: Int = 0
}
