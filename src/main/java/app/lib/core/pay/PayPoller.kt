package app.lib.core.pay

import app.net.api.ReaderApi
import app.net.api.SimpleResponseCallback
import com.telsavo.reader.net.bean.DonateResultBean
import com.telsavo.reader.net.response.ZHResponse

/**
 * Asks the server for the result of a pending donation (the pay tag and its source) and hands it to
 * the listener. stop drops the listener of a query still in flight.
 */
class PayPoller private constructor() {

    fun interface ResultListener {
        fun onResult(data: DonateResultBean?)
    }

    private var listener: ResultListener? = null

    fun queryResult(tag: String?, sourceExtra: String?, listener: ResultListener) {
        this.listener = listener
        ReaderApi.donateResult(tag, sourceExtra, object : SimpleResponseCallback<ZHResponse<DonateResultBean>>() {
            override fun onSuccess(data: ZHResponse<DonateResultBean>?, code: Int) {
                if (isSuccess(data)) {
                    this@PayPoller.listener?.onResult(data?.result)
                }
                this@PayPoller.listener = null
            }

            override fun onError(data: ZHResponse<DonateResultBean>?, code: Int) {
                this@PayPoller.listener = null
            }
        })
    }

    fun stop() {
        listener = null
    }

    companion object {
        private val instance = PayPoller()

        @JvmStatic
        fun getInstance(): PayPoller = instance
    }
}
