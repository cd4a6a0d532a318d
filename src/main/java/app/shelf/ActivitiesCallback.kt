/*
 * Caches the book activities list from the API reply in MonthTicketCache, then posts
 * SelectionEvent(true); a null reply, result or list does nothing, and errors are ignored.
 */
package app.shelf

import com.telsavo.reader.net.bean.BookActivityResponse
import com.telsavo.reader.net.response.ZHResponse
import app.event.SelectionEvent
import app.net.api.LegacyApiCallback
import app.reader.shelf.MonthTicketCache
import org.greenrobot.eventbus.EventBus

class ActivitiesCallback : LegacyApiCallback<ZHResponse<BookActivityResponse>>() {
        override fun onSuccess(resp: ZHResponse<BookActivityResponse>?) {
            val acts = resp?.result?.bookActs
            if (acts == null) return
            MonthTicketCache.putTickets(acts)
            EventBus.getDefault().post(SelectionEvent(true))
        }

        override fun onError(e: Throwable) {
            // 忽略
        }
    }
