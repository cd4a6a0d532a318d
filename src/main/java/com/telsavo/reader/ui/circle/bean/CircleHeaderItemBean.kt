/*
 * Wraps a login state as a circle list item of view type 10.
 */
package com.telsavo.reader.ui.circle.bean

class CircleHeaderItemBean(bean: LoginStateBean): BaseCircleItemBean<LoginStateBean>(bean, 0L, "") {

    override fun getViewType(): Int {
        return 10
    }

    fun isHeader(): Boolean {
        // False only when status is exactly 4.
        return content.status != 4
    }
}
