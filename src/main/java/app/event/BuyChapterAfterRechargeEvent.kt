package app.event

/**
 * Identifies one chapter of one book; both ids take part in equality.
 */
class BuyChapterAfterRechargeEvent(val bookId: Int, val chapterId: Int) : BaseEvent() {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as BuyChapterAfterRechargeEvent
        if (bookId != other.bookId) return false
        if (chapterId != other.chapterId) return false
        return true
    }

    override fun hashCode(): Int {
        // Int arithmetic wraps on overflow. For example, bookId 2 and chapterId 3 give 65.
        var result = bookId
        result = 31 * result + chapterId
        return result
    }

    override fun toString(): String {
        return "BuyChapterAfterRechargeEvent(bookId=$bookId, chapterId=$chapterId)"
    }
}
