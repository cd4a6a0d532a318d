/*
 * Serializable holder for a reward action's optional button text, jump URL and oneClickSale value.
 */
package com.telsavo.reader.net.bean

import java.io.Serializable

data class RewardAct(
    /** 按钮文案 */
    val buttonTxt: String? = null,
    val jmpUrl: String? = null,
    val oneClickSale: String? = null,
) : Serializable
