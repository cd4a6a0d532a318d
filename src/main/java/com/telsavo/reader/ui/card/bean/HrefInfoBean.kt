/*
 * Link and its text, with an optional cardName that defaults to null.
 */
package com.telsavo.reader.ui.card.bean

data class HrefInfoBean(val href: String?, val text: String?,var cardName: String? = null)
