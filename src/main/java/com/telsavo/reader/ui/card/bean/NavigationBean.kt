/*
 * One navigation entry whose text, image and link may each be null.
 */
package com.telsavo.reader.ui.card.bean

data class NavigationBean(
    val text:String?,
    val img:String?,
    val href:String?
)
