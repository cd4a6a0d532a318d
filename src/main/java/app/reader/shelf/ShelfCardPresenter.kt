/*
 * Asks the server for the "bookshelf" card and publishes it to the hub as a ShelfCardHolder with
 * isClaimed set. In teenager mode no request is made. Errors and replies that are not a success
 * are ignored, so the hub keeps whatever card it showed before.
 */
package app.reader.shelf

import com.telsavo.reader.net.bean.ShelfCardData
import com.telsavo.reader.net.response.ZHResponse
import app.net.api.ReaderApi
import app.net.api.SimpleResponseCallback
import app.shelf.home.ShelfCardHolder
import app.shelf.home.ShelfComponentHub
import app.teenager.TeenagerManager

class ShelfCardPresenter(var presenter: ShelfComponentHub?) {

    fun publishCardData(data: ShelfCardData?) {
        val shelfCardHolder = ShelfCardHolder()
        shelfCardHolder.isClaimed = true
        shelfCardHolder.cardData = data
        // With no hub attached, the holder is built and then dropped.
        if (presenter != null) {
            presenter!!.onStateChanged(shelfCardHolder)
        }
    }

    fun requestShelfCard() {
        if (TeenagerManager.isTeenagerMode()) {
            return
        }
        ReaderApi.getShelfCard("bookshelf", object : SimpleResponseCallback<ZHResponse<ShelfCardData?>>() {
            // Unlike the operation icon, an error here sends no update to the hub.
            override fun onError(zhResponse: ZHResponse<ShelfCardData?>?, i: Int) {}

            override fun onSuccess(zhResponse: ZHResponse<ShelfCardData?>?, i: Int) {
                if (isSuccess(zhResponse)) {
                    publishCardData(zhResponse?.result)
                }
            }
        })
    }
}
