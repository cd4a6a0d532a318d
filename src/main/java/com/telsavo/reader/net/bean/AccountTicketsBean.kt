/*
 * One page of CardBean tickets; list may be null when absent.
 */
package com.telsavo.reader.net.bean

import java.io.Serializable

data class AccountTicketsBean(
    val list: List<CardBean>?
) : PageBean(), Serializable
