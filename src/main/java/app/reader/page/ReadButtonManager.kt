/*
 * Holds one process-wide read button config and refreshes it from the server. fetchButtonConfig
 * sends the identity params to ReaderApi. On a successful response, ReadButtonCallback passes a
 * non-null result to ReadLoginGuide and then publishes it. Publishing stores the result in
 * buttonBean and posts a ReadButtonConfigEvent so listeners can react.
 */
package app.reader.page

import app.card.feed.JumpHelper
import app.event.ReadButtonConfigEvent
import app.net.api.ReaderApi
import app.net.api.SimpleResponseCallback
import com.telsavo.reader.net.bean.ReadButtonConfigBean
import com.telsavo.reader.net.response.ZHResponse
import org.greenrobot.eventbus.EventBus

object ReadButtonManager {
    @JvmField
    var buttonBean: ReadButtonConfigBean? = null

    fun getButtonLabel(): String? {
        return buttonBean?.label
    }

    fun getButtonInstructions(): String? {
        return buttonBean?.instructions
    }

    /**
     * True only when a config is loaded and its firstPay equals 0; with no config the null
     * comparison yields false.
     */
    fun isFirstPayButton(): Boolean {
        return buttonBean?.firstPay == 0
    }

    fun fetchButtonConfig() {
        ReaderApi.getReadButtonConfig(JumpHelper.getIdentityParams(), ReadButtonCallback())
    }

    fun publishButtonBean(bean: ReadButtonConfigBean?) {
        buttonBean = bean
        EventBus.getDefault().post(ReadButtonConfigEvent(bean))
    }

    fun clearButtonBean() {
        buttonBean = null
    }

    class ReadButtonCallback : SimpleResponseCallback<ZHResponse<ReadButtonConfigBean>>() {
        override fun onSuccess(responseOrNull: ZHResponse<ReadButtonConfigBean>?, requestId: Int) {
            if (!isSuccess(responseOrNull)) {
                return
            }
            val body = responseOrNull?.result
            if (body != null) {
                ReadLoginGuide.setButtonConfig(body)
            }
            publishButtonBean(body)
        }

        override fun onError(responseOrNull: ZHResponse<ReadButtonConfigBean>?, requestId: Int) {
        }
    }
}
