/*
 * Splits new-book ranking entries into boy and girl lists, which Gson fills from keys of the same
 * names.
 */
package com.telsavo.reader.net.bean

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class NewBookRankData : Serializable {
    @SerializedName("boy")
    var boy: List<SearchRankBean.RanksDTO.DataDTO>? = null

    @SerializedName("girl")
    var girl: List<SearchRankBean.RanksDTO.DataDTO>? = null
}
