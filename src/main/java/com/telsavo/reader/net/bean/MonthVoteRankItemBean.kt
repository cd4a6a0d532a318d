/*
 * Describes one book in a monthly vote ranking as Gson reads it. Each field maps to the JSON key
 * of the same name. Because every parameter has a default, absent keys keep zero or null.
 */
package com.telsavo.reader.net.bean

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class MonthVoteRankItemBean(
    @SerializedName("bookId")
    val bookId: Long = 0L,
    @SerializedName("name")
    val name: String? = null,
    @SerializedName("authorName")
    val authorName: String? = null,
    @SerializedName("totalWord")
    val totalWord: String? = null,
    @SerializedName("number")
    val number: String? = null,
    @SerializedName("numberUnit")
    val numberUnit: String? = null,
    @SerializedName("picUrl")
    val picUrl: String? = null,
    @SerializedName("categoryName")
    val categoryName: String? = null,
    @SerializedName("showStatus")
    val showStatus: Int = 0,
    @SerializedName("siteType")
    val siteType: Int = 0,
    @SerializedName("buttonTitle")
    val buttonTitle: String? = null,
    @SerializedName("jump")
    val jump: String? = null,
    @SerializedName("authorization")
    val authorization: Int = 0
) : Serializable {
    /**
     * Returns buttonTitle unchanged, so the result is null when the JSON gave no title.
     */
    fun resolveVoteButtonTitle(): String? {
        return this.buttonTitle
    }
}
