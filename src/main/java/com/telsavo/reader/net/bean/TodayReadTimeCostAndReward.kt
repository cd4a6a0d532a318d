/*
 * Serializable model of today's reading duration, the next report node and the current reward.
 * Setters are private or fields are vals, so values arrive only through deserialization.
 */
package com.telsavo.reader.net.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class TodayReadTimeCostAndReward : Serializable {

    companion object {
        /**
         * 阅读时长默认值
         */
        const val DEFAULT_READ_TIME = -1L
    }

    /** 阅读时长，默认为 [DEFAULT_READ_TIME] */
    val duration = DEFAULT_READ_TIME

    /** 下一个阶段阅读时长 */
    @SerializedName("task") var nextReportNode: ReportNode? = null
        private set

    /** 当前阶段奖励领取情况 */
    var reward: Reward? = null
        private set

    /** 下一个上报节点 */
    class ReportNode {
        /**
         * Stays -1 when the node's JSON carries no duration.
         */
        val duration = DEFAULT_READ_TIME
    }


    class Reward {
        var notice: String? = null
            private set
        var propId: Int? = null
            private set
        var propIcon: String? = null
            private set
    }
}
