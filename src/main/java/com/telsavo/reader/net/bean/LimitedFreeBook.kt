package com.telsavo.reader.net.bean

data class LimitedFreeBook(
    val bookId: Int,
    val endTime: Long
) {
    /**
     * Hash uses bookId only, matching equals, e.g. bookId 2 gives 31*2 = 62.
     */
    override fun hashCode(): Int {
        var result = bookId
        result = 31 * result
        return result
    }

    /**
     * Equality checks bookId only; two entries with different endTime still compare equal.
     */
    override fun equals(other: Any?): Boolean = null != other && (other as? LimitedFreeBook)?.run { this.bookId == this@LimitedFreeBook.bookId } == true

}
