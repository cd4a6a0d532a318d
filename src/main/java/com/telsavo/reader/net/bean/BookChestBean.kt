/*
 * Groups optional market and donate chest data, each defaulting to null.
 */
package com.telsavo.reader.net.bean

data class BookChestBean(
    val marketChest: MarketChestBean? = null,
    val donateChest: DonateChestBean? = null,
)
