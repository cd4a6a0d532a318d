/*
 * Text link whose tag, text and href all default to null.
 */
package com.telsavo.reader.ui.card.bean

/**
 *@des 分类等文字链接
 */
data class NavigationTextLinkBean(
    val tag:String? = null,
    val text:String? = null,
    val href:String? = null
){
    /**
     * True when text is non-blank, even if href is null.
     */
    fun isValid():Boolean = !text.isNullOrBlank()
}
