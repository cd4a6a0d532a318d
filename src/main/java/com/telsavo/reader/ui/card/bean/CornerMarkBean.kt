/*
 * Corner badge with its text, text color and gradient colors as strings.
 */
package com.telsavo.reader.ui.card.bean

data class CornerMarkBean(
    val name: String,
    //字体颜色
    val textColor: String,
    //起始渐变颜色
    val startColor: String,
    //结束渐变颜色
    val endColor: String,
    //类型 1 更新标签
    val iconType: Int,
) {
    companion object{
        /**
         * The iconType value for update badges.
         */
        const val UPDATE_TAG = 1
    }
}
