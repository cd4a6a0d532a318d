/*
 * Holds one avatar frame in a list. The strings are nullable and default to null, while frameId,
 * status and both flags default to 0 and false.
 */
package com.telsavo.reader.net.bean

/**
 * 头像框列表项
 */
class HeadFrameItem {
    var frameId: Long = 0L
    var title: String? = null
    var subtitle: String? = null
    var avatarFrameUrl: String? = null
    var status: Int = 0
    var isExpired: Boolean = false
    var isWearing: Boolean = false
    var obtainAt: String? = null
}
