/*
 * Holds a reminder popup payload mapped by Gson: plain text fields, four nested action buttons, a
 * delegation block and a rank list. The resolve methods reach into these nested objects so callers
 * get one nullable value without their own null checks. If a nested object is absent, its resolve
 * methods return null. Serializable lets the whole object be written out, provided its nested
 * values are serializable too.
 */
package com.telsavo.reader.net.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every parameter has a default, so the class also has a no-argument constructor. Keys missing
 * from the JSON keep these defaults: null, 0 or false.
 */
data class ReminderBean(
    @SerializedName("title") val title: String? = null,
    @SerializedName("content") val content: String? = null,
    @SerializedName("buttonName") val buttonName: String? = null,
    @SerializedName("buttonText") val buttonText: String? = null,
    @SerializedName("buttonLink") val buttonLink: String? = null,
    @SerializedName("expireTime") val expireTime: Long = 0,
    @SerializedName("ticketNum") val ticketNum: Int = 0,
    @SerializedName("marketButton") val marketButton: ReminderActionButton? = null,
    @SerializedName("howToObtain") val howToObtain: ReminderActionButton? = null,
    @SerializedName("learnMore") val learnMore: ReminderActionButton? = null,
    @SerializedName("viewCompleteRankList") val viewCompleteRankList: ReminderActionButton? = null,
    @SerializedName("delegation") val delegation: ReminderDelegationBean? = null,
    @SerializedName("rankDatas") val rankDatas: List<MonthVoteRankItemBean>? = null,
    @SerializedName("managedPopupChecked") val managedPopupChecked: Boolean = false,
) : Serializable {

    /**
     * Returns null when marketButton is null or its buttonTitle is null. The other title and jump
     * methods follow the same pattern.
     */
    fun resolveMarketButtonTitle(): String? = marketButton?.buttonTitle
    fun resolveMarketButtonJump(): String? = marketButton?.buttonJump

    fun resolveHowToObtainTitle(): String? = howToObtain?.buttonTitle
    fun resolveHowToObtainJump(): String? = howToObtain?.buttonJump

    fun resolveLearnMoreTitle(): String? = learnMore?.buttonTitle
    fun resolveLearnMoreJump(): String? = learnMore?.buttonJump

    fun resolveViewCompleteRankListTitle(): String? = viewCompleteRankList?.buttonTitle
    fun resolveViewCompleteRankListJump(): String? = viewCompleteRankList?.buttonJump

    fun resolveDelegationTitle(): String? = delegation?.title
    fun resolveDelegationDesc(): String? = delegation?.descriptionText
    /**
     * Picks the label through ReminderDelegationBean.resolveButtonTitle, so a non-empty
     * "buttionTitle" wins over "buttonTitle".
     */
    fun resolveDelegationButtonTitle(): String? = delegation?.resolveButtonTitle()

    /** delegation 存在且 isDelagation 为 1 时返回 true */
    fun isDelegationManaged(): Boolean = delegation?.isDelagation == 1
}
