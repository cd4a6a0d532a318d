package com.telsavo.reader.net.bean

import java.io.Serializable

/**
 * 赠送排名
 */
data class DonateRankBean(val coverImg: String? = null, val nickName: String? = null, val userId: Long = 0L, val userScoreLevel: Int = 0, val voteNum: Long = 0L): Serializable
