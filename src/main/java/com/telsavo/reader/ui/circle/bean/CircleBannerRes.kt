/*
 * Holds a circle banner's image address, link and two nullable recommendation types.
 */
package com.telsavo.reader.ui.circle.bean

data class CircleBannerRes(
    val imgUrl: String?,
    val link: String?,
    val recommendType: String?,
    val bookRecommendType: String?
) {
}
