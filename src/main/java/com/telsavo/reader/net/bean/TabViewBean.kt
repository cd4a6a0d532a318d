/*
 * Holds one store tab. Every field except showType is nullable, and tabTopColor starts at white,
 * "#FFFFFF".
 */
package com.telsavo.reader.net.bean

/**
 * 书城顶部标签：tabType 为 "card" 或 "web"，jumpUrl 为页面标识或链接
 */
class TabViewBean {
    var tabType: String? = null
    var jumpUrl: String? = null
    var showType: Int = 0
    var tabName: String? = null
    var selectedPic: String? = null
    var notSelectedPic: String? = null
    var tabTopColor: String? = "#FFFFFF"
}
