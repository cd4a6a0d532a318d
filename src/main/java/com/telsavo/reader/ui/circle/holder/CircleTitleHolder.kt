/*
 * Binds a title row of the circle list: when the item is a CircleTitleBean its content text goes
 * into the title view, any other bean type leaves the text as it was, and empty binds change
 * nothing.
 */
package com.telsavo.reader.ui.circle.holder

import android.view.View
import android.widget.TextView
import app.circle.detail.CircleViewParams
import com.telsavo.reader.R
import com.telsavo.reader.ui.circle.bean.BaseCircleItemBean
import com.telsavo.reader.ui.circle.bean.CircleTitleBean

class CircleTitleHolder(item: View, circleItemPrams: CircleViewParams) : BaseCircleHolder(item, circleItemPrams) {
    val titleView: TextView = item.findViewById(R.id.tv_module_title)

    override fun onBindItem(bean: BaseCircleItemBean<*>, position: Int) {
        if (bean is CircleTitleBean) {
            val content = bean.content
            titleView.text = content.text
        }
    }

    override fun onBindEmpty(position: Int) {
    }
}
