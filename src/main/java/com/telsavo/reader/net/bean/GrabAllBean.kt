/*
 * Pairs a fixed integer code with a message that stays reassignable.
 */
package com.telsavo.reader.net.bean

data class GrabAllBean(val code: Int, var message: String)
