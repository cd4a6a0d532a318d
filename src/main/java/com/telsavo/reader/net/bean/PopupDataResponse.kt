/*
 * Groups the popup payloads of one response; each of the four entries stays null unless set.
 */
package com.telsavo.reader.net.bean

import java.io.Serializable

class PopupDataResponse : Serializable {
    var activityIcon: OperationIcon? = null

    /**
     * 作者运营弹窗
     */
    var popup: ActCheckResponse? = null

    /**
     * 用户特权弹窗
     */
    var userRight: NewGiftData? = null

    var diversion: JumpInfoBean? = null
}
