package com.telsavo.reader.net.bean

import java.io.Serializable

/**
 * 粉丝等级升级通知。
 */
data class BookFansLevelUpNotice(
    /** 升级图片。 */
    val levelUpImage: String,
    /** 升级颜色。 */
    val levelUpColor: String,
    /** 升级前的等级名。 */
    val oldLevelName: String,
    /** 升级后的等级名。 */
    val newLevelName: String,
) : Serializable
