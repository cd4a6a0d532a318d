/*
 * Exposes a private receive state that Gson fills, through three checks, along with a popup code.
 */
package com.telsavo.reader.net.bean

import java.io.Serializable

class NewGiftData: Serializable {
    var popCode = 0

    /**
     * 领取状态，由 Gson 填充
     */
    private var isReceive = 0

    fun getPrivilegeState() = isReceive

    fun hasNewPrivilege() = isReceive == 1

    /**
     * True only for states 1, 2, -4 or -5; the default 0 gives false.
     */
    fun hasPrivilege() = isReceive == 1 || isReceive == 2 || isReceive == -4 || isReceive == -5

    companion object {
        /**
         * 错误码-非新用户用于领取新人奖励礼包
         */
        const val ERR_CODE_NO_NEW_USER_FOR_GET_NEW_USER_PRIVILEGE = -6
    }
}
