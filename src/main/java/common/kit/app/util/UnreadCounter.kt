package common.kit.app.util

/**
 * Unread message counts behind the badges of the main tab bar, the message centre and the gift centre.
 * The message centre sets the @-me count and reads it as the mention count, and sets the circle count
 * that its header badge shows.
 */
object UnreadCounter {

    var replyCount = 0
    var likeCount = 0
    var attentionCount = 0
    var systemCount = 0
    var atMeCount = 0
    var circleCount = 0
    /** Unread private messages. */
    var privateCount = 0
    var activityUnreadCount = 0
    var giftUnreadCount = 0

    val mentionCount: Int
        get() = atMeCount

    val headerCount: Int
        get() = circleCount

    /** All unread messages, shown on the "me" tab. */
    val unreadCount: Int
        get() = replyCount + likeCount + attentionCount + systemCount + atMeCount + circleCount + privateCount

    fun getDisplayCount(count: Int): Int = count

    /** The private messages of one sender were read. */
    fun decreaseUnreadCount(count: Int, fromUserId: String?, type: Int) {
        privateCount = maxOf(0, privateCount - count)
    }

    fun clearAll() {
        replyCount = 0
        likeCount = 0
        attentionCount = 0
        systemCount = 0
        atMeCount = 0
        circleCount = 0
        privateCount = 0
    }
}
