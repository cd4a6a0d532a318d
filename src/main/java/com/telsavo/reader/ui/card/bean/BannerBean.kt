/*
 * Implements Serializable, as does ImageBean in its data list, so a whole card can be serialized.
 */
package com.telsavo.reader.ui.card.bean

import java.io.Serializable

/**
 * 轮播卡片数据：图片列表、自动轮播间隔、图片宽高比（"宽:高"）
 */
class BannerBean : Serializable {
    var data: List<ImageBean>? = null
    var autoSlider: Int = 0
    var imgSize: String? = ""
}
