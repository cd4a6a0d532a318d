/*
 * Holds account balance values as an immutable data class. It implements Serializable, so it can
 * pass through Java serialization.
 */
package com.telsavo.reader.net.bean

import java.io.Serializable

/**
 * All String fields are nullable and default to null.
 */
data class UserAccountInfo (
    val userMonthTicketNum : Int = 0,
    val zhUnit  : Int = 0,
    val zhUnitTitle: String? = null,
    val zhUnitMsg: String? = null,
    val bookUnit : Int = 0,
    val bookCoin: String? = null,
    val bookCoinMsg: String? = null,
    val jmpUrl: String? = null
) : Serializable
