/*
 * Serializable entry of a BannerBean's data list; both fields start as empty strings rather than
 * null.
 */
package com.telsavo.reader.ui.card.bean

import java.io.Serializable

/**
 * 轮播图片：图片地址与跳转链接
 */
class ImageBean : Serializable {
    var img: String? = ""
    var href: String? = ""
}
