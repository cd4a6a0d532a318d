/*
 * Signed flag plus the optional sign task from JSON field "sign".
 */
package com.telsavo.reader.net.bean

import com.google.gson.annotations.SerializedName

data class ToSignTaskBean(
    val isSigned: Boolean,
    @SerializedName("sign") val signTask: SignTask?
)
