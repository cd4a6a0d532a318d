/*
 * Serializable countdown record with experiment and variable ids, a mutable user id, and flags for
 * closing the reader and shelf buttons.
 */
package com.telsavo.reader.net.bean

import java.io.Serializable

data class RechargeCountDown(
    val countDownStart: Long,
    val countDownTime: Long,
    val experimentId: Int,
    val variableId: Int,
    var userId: Int,
    var isCloseReaderBtn: Boolean = false,
    var isCloseShelfBtn: Boolean = false,
    val rebateType: Int
):Serializable {

}
