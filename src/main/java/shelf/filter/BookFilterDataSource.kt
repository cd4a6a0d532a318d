package shelf.filter

import com.telsavo.reader.net.bean.SortOption
import com.telsavo.reader.net.response.ZHResponse
import app.net.api.SimpleResponseCallback

// ===================== MVP 契约 =====================

/**
 * 书架筛选/排序/标签数据源（Model）。
 */
interface BookFilterDataSource {
    /** 按逗号分隔的书籍 id 请求 bookId 映射数据，结果经回调返回。 */
    fun loadBookChapterIds(bookIds: String, netBack: SimpleResponseCallback<ZHResponse<HashMap<Int, String>>>)

    /** 阅读进度选项（本地构建）。 */
    fun getReadProgressOptions(): List<SortOption>

    /** 连载状态选项（本地构建）。 */
    fun getSerialStatusOptions(): List<SortOption>
}
