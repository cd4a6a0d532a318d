package com.telsavo.reader.net.bean

import java.io.Serializable

/**
 * 打赏Tab所有数据
 */
data class RewardTab(
    val rewardAct: RewardAct? = null,
    val rewardList: List<Reward>? = null,
    val marketInfo: MarketInfo? = null,
    val userAccountInfo: UserAccountInfo? = null
) : Serializable
