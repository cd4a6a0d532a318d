/*
 * Asks the server for the shelf's operation icon and pushes the result to the hub as a ShelfState
 * with dismissed set. In teenager mode no request is made. An error pushes a null icon, while a
 * reply that is not a success changes nothing.
 */
package app.reader.shelf

import com.telsavo.reader.net.bean.OperationIcon
import com.telsavo.reader.net.response.ZHResponse
import app.net.api.ReaderApi
import app.net.api.SimpleResponseCallback
import app.shelf.home.ShelfComponentHub
import app.shelf.home.ShelfState
import app.teenager.TeenagerManager

class OperationIconPresenter(var presenter: ShelfComponentHub?) {

    fun showIcon(operationIcon: OperationIcon?) {
        val shelfState = ShelfState()
        shelfState.dismissed = true
        shelfState.operationIcon = operationIcon
        // With no hub attached, the state is built and then dropped.
        if (presenter != null) {
            presenter!!.onStateChanged(shelfState)
        }
    }

    fun requestOperationIcon() {
        if (TeenagerManager.isTeenagerMode()) return
        ReaderApi.getOperationIcon(object : SimpleResponseCallback<ZHResponse<OperationIcon?>>() {
            // Pushing null on error still gives the hub a state update, even with no icon.
            override fun onError(zhResponse: ZHResponse<OperationIcon?>?, errCode: Int) {
                showIcon(null)
            }

            override fun onSuccess(zhResponse: ZHResponse<OperationIcon?>?, code: Int) {
                if (isSuccess(zhResponse)) {
                    showIcon(zhResponse?.result)
                }
            }
        })
    }
}
