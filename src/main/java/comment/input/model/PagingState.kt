/*
 * Mutable paging cursor: page number, whether more pages exist, and total count.
 */
package comment.input.model

class PagingState {

    var pageNumber: Long = 0

    var hasMore = false

    var totalCount = 0L
}
