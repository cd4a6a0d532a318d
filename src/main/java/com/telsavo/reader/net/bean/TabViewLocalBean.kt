/*
 * Pairs a cached tab list with the version code saved beside it; versionCode starts at 0.
 */
package com.telsavo.reader.net.bean

/**
 * 本地缓存的标签列表，记下写入时的应用版本号
 */
class TabViewLocalBean {
    var versionCode: Long = 0L
    var list: List<TabViewBean>? = null
}
