/*
 * Feed-insert book that passes its id and name straight to CommonBookBean's constructor.
 */
package com.telsavo.reader.ui.card.bean

data class FeedInfixBookBean(val bookIdF: Long, val bookNameF: String) : CommonBookBean(bookIdF, bookNameF)
