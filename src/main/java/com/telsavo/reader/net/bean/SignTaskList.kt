package com.telsavo.reader.net.bean

import com.google.gson.annotations.SerializedName

/**
 * 签到弹窗数据；signTask 取自 JSON 的 "sign"
 */
data class SignTaskList(
    val isSigned: Boolean,
    @SerializedName("sign") val signTask: SignTask?
)
