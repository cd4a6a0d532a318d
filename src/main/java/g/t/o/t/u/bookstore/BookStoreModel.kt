package g.t.o.t.u.bookstore

import android.content.Context
import app.net.api.SimpleResponseCallback
import com.telsavo.reader.net.bean.ShelfDataResponse
import com.telsavo.reader.net.bean.TabViewBean
import com.telsavo.reader.net.response.ZHResponse

/**
 * 书城页的 Model 接口
 */
interface BookStoreModel {

    /**
     * 获取 tab 列表
     */
    fun getTabList(): List<TabViewBean>?

    /**
     * 刷新 tab 列表
     */
    fun refresh()

    /**
     * 拉取书架数据（用于显示"继续阅读"提示）
     */
    fun loadShelfData(grant: Int, netBack: SimpleResponseCallback<ZHResponse<ShelfDataResponse>>)

    /**
     * 获取缓存的 tab 数据
     */
    fun getCachedTabs(): List<TabViewBean>?

    /**
     * 用 Context 初始化数据源
     */
    fun attach(context: Context?)

    /**
     * In the shown implementation this starts a tab fetch on the data source; the presenter calls
     * it from fetchTabs().
     */
    fun detach()
}
