/*
 * Keeps one month ticket bean per book id for the whole process, in a ConcurrentHashMap that
 * several threads may read and write.
 */
package app.reader.shelf

import com.telsavo.reader.net.bean.MonthTicketBean
import java.util.concurrent.ConcurrentHashMap

object MonthTicketCache {

    /**
     * The map is public, so callers can also change it without going through these methods.
     */
    val monthTicketMap = ConcurrentHashMap<Int, MonthTicketBean>()

    fun clear() {
        monthTicketMap.clear()
    }

    fun getTicket(bookId: Int): MonthTicketBean? {
        return monthTicketMap[bookId]
    }

    fun putTicket(ticketBean: MonthTicketBean) {
        // A later bean with the same bookId replaces the earlier one.
        monthTicketMap[ticketBean.bookId] = ticketBean
    }

    fun putTickets(tickets: List<MonthTicketBean>) {
        for (monthTicketBean in tickets) {
            monthTicketMap[monthTicketBean.bookId] = monthTicketBean
        }
    }
}
