package com.telsavo.reader.net.bean

import java.io.Serializable

/**
 * 阅读返币/优惠卷活动
 */
data class ReadActivityBean(
    val id: String?,
    /** 业务类型
     * 1：返币活动
     * 2：优惠卷活动
     */
    val type: Int,
    val startTime: Long,
    val endTime: Long,
    /**
     * 实验ID
     */
    val experimentId: Int = 0,
    /**
     * 实验变量ID
     */
    val variableId: Int = 0,
    /**
     * 奖励类型：1-固定，2-浮动
     */
    val rebateType: Int = 0
) : Serializable
