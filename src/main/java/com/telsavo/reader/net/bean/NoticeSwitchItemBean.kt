/*
 * One message type's switch state plus its on and off event codes.
 */
package com.telsavo.reader.net.bean

data class NoticeSwitchItemBean(
    val msgName: String = "",
    val switchStatus: Int = 0,//0：开启，1：关闭
    val msgType: Int = 0,
    val eventOn: String = "",//事件编码
    val eventOff: String = "",
) {
    /**
     * Only status 0 counts as open.
     */
    val isOpen: Boolean
        get() = switchStatus == 0
}
