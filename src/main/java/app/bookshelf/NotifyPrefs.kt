/*
 * Marks a pending state when system notifications are off, and sends a book's "notify on" choice
 * to two trackers; call markPending before reading isPending.
 */
package app.bookshelf

import analytics.events.EventTracker
import app.shelf.home.PushRemindHelper
import com.telsavo.reader.system.TelsaVoApp

class NotifyPrefs {

    var isPending: Boolean = false
        private set
    var notifyType: Int = -1

    // 通知未开启时标记为待处理
    fun markPending() {
        if (!PushRemindHelper.isNotificationEnabled()) {
            isPending = true
        }
    }

    fun setNotifyOn(pos: Int, pageModule: String) {
        PushRemindHelper.trackBookRemindClick(pos, "on", pageModule)
        EventTracker.trackShelfBookOpClick(TelsaVoApp.mApp, "updateNotifyOn", pos.toString() + "")
    }
}
