/*
 * Serializable holder for an order toast's text, nickname and cover URL; each may be null.
 */
package com.telsavo.reader.net.bean

import java.io.Serializable

data class OrderToastBean(
        val toast: String?,
        val nickName: String?,
        val coverUrl: String?
) : Serializable
