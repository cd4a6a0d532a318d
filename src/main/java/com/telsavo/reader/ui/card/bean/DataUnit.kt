/*
 * Holds one card data entry for Gson to fill, each property bound by @SerializedName to the JSON
 * key of the same name.
 */
package com.telsavo.reader.ui.card.bean

import com.google.gson.annotations.SerializedName
import com.telsavo.reader.net.bean.CategoryBean

//卡片数据单元
class DataUnit {
    /**
     * Stays 0 when the JSON omits bookId, because the no-argument constructor runs the
     * initializers first.
     */
    @SerializedName("bookId")
    var bookId: Long = 0
    @SerializedName("title")
    var title: String? = null
    @SerializedName("summary")
    var summary: String? = null
    @SerializedName("marks")
    var marks: List<String>? = null
    @SerializedName("cate")
    var cate: CategoryBean? = null
    @SerializedName("img")
    var img: String? = null
    @SerializedName("isCH")
    var isCH = false
    @SerializedName("isAutoRecommend")
    var isAutoRecommend = false
    @SerializedName("titleImg")
    var titleImg: String? = null
    /**
     * Empty string rather than null when the key is absent.
     */
    @SerializedName("sourceType")
    var sourceType = ""
    @SerializedName("backgroundImg")
    var backgroundImg: String? = null
    @SerializedName("recommendMsg")
    var recommendMsg: String? = null
    @SerializedName("href")
    var href: String? = null
}
