package app.stats

import com.telsavo.reader.system.TelsaVoApp
import com.umeng.analytics.MobclickAgent

/**
 * Counts an event whose parameters are not all strings in Umeng, with the application context.
 */
object StatReporter {
    @JvmStatic
    fun report(eventId: String, params: Map<String, Any>) {
        MobclickAgent.onEventObject(TelsaVoApp.mApp, eventId, params)
    }
}
