/*
 * Two optional images with optional skip targets, plus a picture type and ratio, all mutable.
 */
package com.telsavo.reader.net.bean

data class MemberRightsImages(
    var firstImage: String?,
    var secondImage: String?,
    var picType: Int,
    var firstSkipUrl: String?,
    var secondSkipUrl: String?,
    var picRatio: Float
)
