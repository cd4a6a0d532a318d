package com.telsavo.reader.net.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 赠礼排行榜
 */
data class DonateRankJump(val jmpUrl: String? = null, val name: String? = null, @SerializedName(value = "text", alternate = ["desc", "title", "subTitle"]) val text: String? = null): Serializable
