package shelf.filter

import app.account.session.BaseView
import com.telsavo.reader.net.bean.SortOption

/**
 * 书架筛选 UI（View）。
 */
interface BookFilterView : BaseView {
    /** 展示标签/关键字筛选项。 */
    fun showTagOptions(options: List<SortOption>)

    /** 展示阅读进度选项。 */
    fun showReadProgressOptions(options: List<SortOption>)

    /** 展示连载状态选项。 */
    fun showSerialStatusOptions(options: List<SortOption>)
}
