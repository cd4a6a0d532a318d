/*
 * Holds one step of a welfare task as parsed by Gson, with SerializedName mapping btnHref, btnText
 * and btnStatus onto clearer property names. Every field is nullable, so callers must handle
 * missing keys. hasPreloaded is the only var, so it alone can change after parsing.
 */
package com.telsavo.reader.net.bean

import com.google.gson.annotations.SerializedName

/**
 * Action（福利-我的任务）
 */
data class Action(
        /*ActionId*/
        val id: Int?,
        val taskActionId: Int?,
        /*跳转链接*/
        @SerializedName("btnHref")
        val protocolUrl: String?,
        /*按钮文字*/
        @SerializedName("btnText")
        val operateBtText: String?,
        /*图标*/
        val propIcon: String?,
        /*奖励数量*/
        val propNum: Int?,
        /*奖品类型*/
        val propType: Int?,
        /*卡片类型, 见 PROP_CATEGORY_* */
        val propCategory: Int?,
        /*1代表待领取、2代表已完成，0为待完成*/
        val status: Int?,
        /*按钮可点击状态: 0-不可点击, 1-可点击*/
        @SerializedName("btnStatus")
        val btnClickEnable: Int?,
        /*Action内任务次序*/
        val index: Int?,
        /*任务名称*/
        val name: String?,
        val scene: String?,
        val criterion: Int?,
        val finished: Int?,
        /*卡片类型名称*/
        val propTypeName: String?,
        /*是否提前点击过*/
        var hasPreloaded: Boolean?
) {
    companion object {
        /**
         * Values expected in propCategory.
         */
        const val PROP_CATEGORY_ZH_COIN = 1
        const val PROP_CATEGORY_READ_COIN = 2
        const val PROP_CATEGORY_POINTS = 8
        /**
         * Values expected in status.
         */
        const val STATUS_TO_DO = 0 // 待完成
        const val STATUS_TO_GET = 1  // 待领取
        const val STATUS_COMPLETED = 2  // 已完成

        const val CLICK_ENABLE =  1  // 按钮可点击(0-不可点击, 1-可点击)
    }
}
