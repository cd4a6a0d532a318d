/*
 * Sends a charge request to ReaderApi.submitExperiment with the experiment and variable ids, the
 * coupon text and the amount. Responses go to ChargeCallback, whose handlers have empty bodies, so
 * no result reaches the presenter.
 */
package reader.charge.popup

import app.net.api.ReaderApi
import app.net.api.SimpleResponseCallback
import com.telsavo.reader.net.response.ZHResponse

class ChargeRequester {
    class ChargeCallback : SimpleResponseCallback<ZHResponse<String>>() {

        override fun onError(response: ZHResponse<String>?, errCode: Int) {

        }

        override fun onSuccess(response: ZHResponse<String>?, statusCode: Int) {

        }

    }

    fun requestCharge(expId : Int, varId : Int, secondChargeCoupon : String, amount : String) {
        ReaderApi.submitExperiment(expId, varId, secondChargeCoupon, amount, ChargeCallback())
    }
}
