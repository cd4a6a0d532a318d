/*
 * Contract for handling a result code: intercept reports whether it took over, and the default
 * helpers record view and click events on the "virtualNumber1" page using the application context.
 */
package app.login.intercept

import analytics.events.EventTracker
import com.telsavo.reader.system.TelsaVoApp

interface Interceptor2 {

    /**
     * 拦截器
     *
     * @return 是否拦截
     */
    fun intercept(): Boolean

    fun trackView() {
        EventTracker.trackPageViewSimple(TelsaVoApp.mApp, "virtualNumber1", null)
    }

    fun trackClick(clickName: String) {
        EventTracker.trackClickEvent(
            TelsaVoApp.mApp,
            clickName,
            "virtualNumber1",
            null
        )
    }
}
