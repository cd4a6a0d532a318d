package com.telsavo.reader.net.bean

import java.io.Serializable

/**
 * 赠礼排行榜
 */
data class DonateInfoListBean(val verticalList: List<BroadcastList>? = null, val horizontalList: List<BroadcastList>? = null, val resultList: List<DonateRankBean>? = null, val title: String? = null, val jmp: DonateRankJump? = null): Serializable
