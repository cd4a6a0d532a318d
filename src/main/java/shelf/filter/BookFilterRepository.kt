/*
 * Implements the filter data source by passing the book-id request straight to
 * ReaderApi.getBookMarks and by building new option lists on each call. Each option's second value
 * is the code that BookShelfFilterPresenter.filterByTotalWord and filterBySerialStatus switch on,
 * so a code changed here must also be changed in the matching branch there.
 */
package shelf.filter

import app.net.api.ReaderApi
import app.net.api.SimpleResponseCallback
import com.telsavo.reader.net.bean.SortOption
import com.telsavo.reader.net.response.ZHResponse

/**
 * 书架筛选数据源实现：网络请求交给 [ReaderApi]，排序与状态选项在本地静态构建。
 */
class BookFilterRepository : BookFilterDataSource {

    override fun loadBookChapterIds(bookIds: String, netBack: SimpleResponseCallback<ZHResponse<HashMap<Int, String>>>) {
        ReaderApi.getBookMarks(bookIds, netBack)
    }

    override fun getReadProgressOptions(): List<SortOption> {
        return arrayListOf(
            SortOption("全部", "0"),
            SortOption("未读过", "-1"),
            SortOption("50章以上未读", "50"),
            SortOption("100章以上未读", "100"),
            SortOption("已读完", "1"),
        )
    }

    override fun getSerialStatusOptions(): List<SortOption> {
        return arrayListOf(
            SortOption("全部", "0"),
            SortOption("完结", "1"),
            SortOption("连载", "2"),
            SortOption("3日内有更新", "3"),
            SortOption("7日内有更新", "7"),
            SortOption("30日内有更新", "30"),
        )
    }
}
