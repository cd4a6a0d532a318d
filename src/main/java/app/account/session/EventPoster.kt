/*
 * Forwards each non-null event to the default EventBus; null events are dropped without posting
 * anything.
 */
package app.account.session

import app.event.BaseEvent

class EventPoster(private val target: Any?) : EventSink {
    override fun post(event: BaseEvent?) {
        if (event == null) {
            return
        }
        org.greenrobot.eventbus.EventBus.getDefault().post(event)
    }
}
