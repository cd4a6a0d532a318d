/*
 * Holds the delegation block of a reminder, with the button label mapped from both "buttionTitle"
 * and "buttonTitle". The isDelagation flag is an integer, and ReminderBean counts only 1 as
 * managed.
 */
package com.telsavo.reader.net.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * For example, buttionTitle "" and buttonTitle "OK" give "OK". When both are null, the result is
 * null.
 */
data class ReminderDelegationBean(
    @SerializedName("title") val title: String? = null,
    @SerializedName("buttionTitle") val buttionTitle: String? = null,
    @SerializedName("buttonTitle") val buttonTitle: String? = null,
    @SerializedName("isDelagation") val isDelagation: Int = 0,
    @SerializedName("descriptionText") val descriptionText: String? = null,
) : Serializable {

    /** buttionTitle 非空时优先使用，否则返回 buttonTitle */
    fun resolveButtonTitle(): String? =
        if (buttionTitle.isNullOrEmpty()) buttonTitle else buttionTitle
}
