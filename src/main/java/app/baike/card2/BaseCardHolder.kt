/*
 * Holds one card's bound data and list position, plus the resource params and formatter taken from
 * BaikeCardParams. Presenters read all four through their model.
 */
package app.baike.card2

import app.baike.card.BaikeCardFormatter
import app.baike.card.BaikeCardParams
import app.baike.card.BaikeResParams
import com.telsavo.reader.ui.user.author.card.bean.BaseCardBean

abstract class BaseCardHolder<D: BaseCardBean>(baikeCardParams: BaikeCardParams) {

    var data: D? = null
    var position: Int = -1
    val resParams: BaikeResParams = baikeCardParams.resParams
    val listener: BaikeCardFormatter = baikeCardParams.formatter

    /**
     * bind overwrites both fields each time; position stays -1 until the first call.
     */
    fun bind(data: D?, position: Int) {
        this.data = data
        this.position = position
    }

}
