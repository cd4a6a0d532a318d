/*
 * Holds a circle title's image address, link, name and text, each nullable.
 */
package com.telsavo.reader.ui.circle.bean

data class CircleTitleRes(
    val imgUrl: String?,
    val link: String?,
    val name: String?,
    val text: String?
)
