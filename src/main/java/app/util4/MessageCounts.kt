/*
 * Holds one cached MessageDataBean and serves badge numbers from it. Getters read single or summed
 * counts and clamp them, returning 0 when nothing is cached; setters write into the cached bean
 * and then call MessageNotifier.notifyChanged with a distinct code per field. setCachedMessage
 * must run first: except for applyPuCount, each setter with nothing cached changes nothing but
 * still notifies.
 */
package app.util4

import android.text.TextUtils
import com.telsavo.reader.net.bean.MessageDataBean
import app.upgrade.MessageNotifier

object MessageCounts {

    /**
     * Volatile publishes the bean reference across threads; it does not cover the count fields
     * inside the bean.
     */
    @Volatile
    private var cachedMessage: MessageDataBean? = null

    // Badge counts are shown in the range 0..99
    private fun clampCount(value: Int): Int {
        // e.g. 150 gives 99 and -4 gives 0.
        if (value > 99) {
            return 99
        }
        return Math.max(0, value)
    }

    /**
     * Zeroes the five counts that getTotalInteractions sums, leaves gb, ar, mm and the month
     * ticket as they are, and sends a single notification.
     */
    fun clearCounts() {
        cachedMessage?.setFlCount(0)
        cachedMessage?.setFsCount(0)
        cachedMessage?.setBsCount(0)
        cachedMessage?.setPuCount(0)
        cachedMessage?.setInteractionsCount(0)
        MessageNotifier.getInstance().notifyChanged(1)
    }

    fun getFlBadge(): Int {
        val count = cachedMessage?.getFlCount() ?: 0
        return clampCount(count)
    }

    fun getFsBadge(): Int {
        val count = cachedMessage?.getFsCount() ?: 0
        return clampCount(count)
    }

    fun getGbBadge(): Int {
        val count = cachedMessage?.getGbCount() ?: 0
        return clampCount(count)
    }

    /**
     * The sum is clamped, not each part: gb 60 plus ar 70 gives 99.
     */
    fun getGbArTotal(): Int {
        val msg = cachedMessage ?: return 0
        return clampCount(msg.getGbCount() + msg.getArCount())
    }

    fun getInteractionsBadge(): Int {
        val count = cachedMessage?.getInteractionsCount() ?: 0
        return clampCount(count)
    }

    fun getMonthTicketCount(): Int {
        // Unlike the badge getters, the month-ticket count is returned unclamped.
        return cachedMessage?.getMonthTicket()?.getCount() ?: 0
    }

    fun getMonthTicketText(): String {
        return cachedMessage?.getMonthTicket()?.getText() ?: ""
    }

    /**
     * The mm badge counts only while AppPrefs holds a non-empty market rank title.
     */
    fun getMmBadge(): Int {
        val title = AppPrefs.getMarketRankDto()?.getTitle()
        if (TextUtils.isEmpty(title)) {
            return 0
        }
        val count = cachedMessage?.getMmCount() ?: return 0
        return clampCount(count)
    }

    fun getArBadge(): Int {
        val count = cachedMessage?.getArCount() ?: 0
        return clampCount(count)
    }

    fun getTotalInteractions(): Int {
        val msg = cachedMessage ?: return 0
        val total = msg.getInteractionsCount() + msg.getFlCount() + msg.getFsCount() + msg.getBsCount() + msg.getPuCount()
        return clampCount(total)
    }

    fun getBsBadge(): Int {
        val count = cachedMessage?.getBsCount() ?: 0
        return clampCount(count)
    }

    fun getTotalBadge(): Int {
        // The parts are clamped on their own, except the month-ticket count, and the total is
        // clamped again; e.g. 99 + 10 + 0 + 5 gives 99.
        val total = getTotalInteractions() + getGbArTotal() + getMmBadge() + getMonthTicketCount()
        return clampCount(total)
    }

    fun setFlCount(count: Int) {
        cachedMessage?.setFlCount(count)
        MessageNotifier.getInstance().notifyChanged(5)
    }

    fun setFsCount(count: Int) {
        cachedMessage?.setFsCount(count)
        MessageNotifier.getInstance().notifyChanged(6)
    }

    fun setGbCount(count: Int) {
        cachedMessage?.setGbCount(count)
        MessageNotifier.getInstance().notifyChanged(9)
    }

    fun setInteractionsCount(count: Int) {
        cachedMessage?.setInteractionsCount(count)
        MessageNotifier.getInstance().notifyChanged(15)
    }

    fun setCachedMessage(message: MessageDataBean?) {
        cachedMessage = message
    }

    fun setMonthTicketCount(count: Int) {
        cachedMessage?.getMonthTicket()?.setCount(count)
        MessageNotifier.getInstance().notifyChanged(14)
    }

    fun setMmCount(count: Int) {
        cachedMessage?.setMmCount(count)
        MessageNotifier.getInstance().notifyChanged(13)
    }

    fun setArCount(count: Int) {
        cachedMessage?.setArCount(count)
        MessageNotifier.getInstance().notifyChanged(10)
    }

    fun applyPuCount(count: Int, fromUserId: String, type: Int) {
        val message = cachedMessage ?: return
        // The count is subtracted from the stored value rather than assigned; stored 3 minus 5
        // leaves -2, which reads back as 0 through clampCount. type then picks the notification,
        // and any other type notifies by fromUserId.
        message.setPuCount(message.getPuCount() - count)
        when (type) {
            0 -> MessageNotifier.getInstance().notifyChanged(12)
            1 -> MessageNotifier.getInstance().notifyChanged(11)
            3 -> MessageNotifier.getInstance().notifyChanged(16)
            else -> MessageNotifier.getInstance().notifyFromUser(fromUserId)
        }
    }

    fun setBsCount(count: Int) {
        cachedMessage?.setBsCount(count)
        MessageNotifier.getInstance().notifyChanged(7)
    }
}
