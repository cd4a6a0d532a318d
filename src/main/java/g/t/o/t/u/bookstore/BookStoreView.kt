package g.t.o.t.u.bookstore

import android.content.Context
import com.telsavo.reader.net.bean.TabViewBean

/**
 * 书城页的 View 接口
 */
interface BookStoreView {

    /**
     * 获取上下文
     */
    fun getContext4(): Context?

    /**
     * 显示 tab 列表
     */
    fun showTabs(tabs: List<TabViewBean>)

    /**
     * 显示缓存 tab 列表
     */
    fun showCachedTabs(tabs: List<TabViewBean>)

    /**
     * 显示"继续阅读"书籍
     */
    fun showContinueReading()

    /**
     * 显示无书籍状态
     */
    fun showEmptyState()
}
