/*
 * Serializable title and description pair; both default to null.
 */
package com.telsavo.reader.net.bean

import java.io.Serializable

/**
 *描述：推送提醒 书架推荐
 */
class PushRemindData : Serializable {
    var title: String? = null
    var describe: String? = null
}
