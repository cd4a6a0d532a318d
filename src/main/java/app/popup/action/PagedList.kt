package app.popup.action

class PagedList<T>(private val data: List<T>, private val pageSize: Int) {

    private var cursor = 0

    fun nextPage(): List<T> {
        // For 5 items with pageSize 2, pages are [0,1], [2,3], [4], then [0,1] again.
        val end = (cursor + pageSize).coerceAtMost(data.size)
        val page = data.subList(cursor, end).toList()
        // start over once the last page has been handed out
        cursor = if (end == data.size) 0 else end
        return page
    }
}
