/*
 * Contract for loading paged VIP book lists and their filter configuration; neither call returns a
 * value, and results come back through the given SimpleResponseCallback.
 */
package app.vip.books

import app.net.api.SimpleResponseCallback
import com.telsavo.reader.net.bean.FilterConfigBean
import com.telsavo.reader.net.bean.ZHVipBooksBean
import com.telsavo.reader.net.response.ZHResponse

interface VipBookModel {
    /**
     * 获取vip书籍
     */
    fun fetchVipBooks(gender: String, chooseMap: MutableMap<String, String>, keyWords: String, pageNum: String,
                      netBack: SimpleResponseCallback<ZHResponse<ZHVipBooksBean>>)

    /**
     * 获取vip分类配置项
     */
    fun fetchFilterConfig(gender: String, disType: String,
                          zhNetBack: SimpleResponseCallback<ZHResponse<FilterConfigBean>>)
}
