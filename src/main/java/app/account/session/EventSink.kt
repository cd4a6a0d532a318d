/*
 * Single-method sink through which events are posted; null is accepted.
 */
package app.account.session

import app.event.BaseEvent

interface EventSink {
    fun post(baseEvent: BaseEvent?)
}
