package com.telsavo.reader.net.bean

import java.io.Serializable

/**
 *
 *
 * 投票面板信息
 */
data class VoteDialogBean(
    /**
     * 是否是双倍的月票日
     */
    var isDoubleMonthTicket: Int = 0,

    /**
     * 是否显示鲜花/鸡蛋黄色提示
     */
    var isMarketTopMsg: Int = 1,

    /**
     * 是否显示推广位
     */
    var isShowMarket: Int = 0
) : Serializable
