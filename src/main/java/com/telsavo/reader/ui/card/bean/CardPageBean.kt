/*
 * Holds one page of cards read by Gson; the SerializedName annotations map the JSON keys
 * pageIndex, recDataIndex and feedObj onto differently named properties.
 */
package com.telsavo.reader.ui.card.bean

import com.google.gson.annotations.SerializedName

data class CardPageBean(
        /**
         * 页id
         */
        val pageId: String?,
        /**
         * 拉取的当前page的index
         */
        @SerializedName("pageIndex")
        val lastCardPageIndex: Int?,
        /**
         * 推荐卡专需字段，表示已拉取到当前卡集合内的第几个数据
         */
        @SerializedName("recDataIndex")
        val lastNestedRecCardPageIndex: Int?,
        val haveMore: Int?,
        val cards: List<CardWrapperBean>?,
        @SerializedName("feedObj")
        val feedParams: FeedParamsBean?
) {
    /**
     * When haveMore equals HAD_MORE, which is 1, another page can be requested; every field is
     * nullable, so a missing key arrives as null.
     */
    companion object {
        const val HAD_MORE = 1
    }
}
