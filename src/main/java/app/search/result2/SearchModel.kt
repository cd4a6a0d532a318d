/*
 * Declares the one search call the presenter uses; results come back through the callback instead
 * of a return value.
 */
package app.search.result2

import app.net.api.SimpleResponseCallback
import com.telsavo.reader.net.bean.SearchResultBookResponse
import com.telsavo.reader.net.response.ZHResponse
import java.util.HashMap

// 搜索结果的数据来源
interface SearchModel {
    fun search(
        commonQueryParameters: SearchParams,
        choseMap: HashMap<String, String>,
        netBack: SimpleResponseCallback<ZHResponse<SearchResultBookResponse>>
    )
}
