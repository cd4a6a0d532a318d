/*
 * Mutable holder for one search request's keyword, paging, sort and filter settings.
 */
package app.search.result2

/**
 * 收纳搜索参数
 */
class SearchParams {
    var keyword: String? = ""
    var tabType = -1
    var page = 1
    var pageSize = 0
    var sortOrder = -1
    var filterType: String? = ""
    var sortField: String = ""
    var exactMatch = false
}
