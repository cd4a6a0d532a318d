/*
 * Declares the three requests a tag page makes: filter config, category books and the tag header.
 * Each answers through a SimpleResponseCallback rather than a return value.
 */
package app.store.mark

import app.net.api.SimpleResponseCallback
import com.telsavo.reader.net.bean.CategoryBooksBean
import com.telsavo.reader.net.bean.FilterConfigBean
import com.telsavo.reader.net.bean.MarkHeaderBean
import com.telsavo.reader.net.response.ZHResponse

interface MarkModel {

    fun fetchFilterConfig(
        gender: String,
        disType: String,
        zhNetBack: SimpleResponseCallback<ZHResponse<FilterConfigBean>>
    )

    /**
     * pageNum is a string; MarkPresenter sends "1" to refresh and pageNum + 1 for the next page.
     */
    fun fetchCategoryBooks(
        gender: String,
        cateFineId: String,
        chooseMap: Map<String, String>,
        keyWords: String,
        pageNum: String,
        netBack: SimpleResponseCallback<ZHResponse<CategoryBooksBean>>
    )

    fun fetchMarkHeader(
        markId: String,
        gender: String,
        netBack: SimpleResponseCallback<ZHResponse<MarkHeaderBean>>
    )
}
