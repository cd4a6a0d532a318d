/*
 * Data access the category detail presenter uses: one call fetches filter configuration, the other
 * related tags, each answering asynchronously through its typed response callback.
 */
package app.category.books

import app.net.api.SimpleResponseCallback
import com.telsavo.reader.net.bean.FilterConfigBean
import com.telsavo.reader.net.bean.RelatedTagBean
import com.telsavo.reader.net.response.ZHResponse

interface CategoryDetailModel {
    fun fetchFilterConfig(
        gender: String,
        cateFineId: String,
        callback: SimpleResponseCallback<ZHResponse<FilterConfigBean>>
    )

    fun fetchRelatedTags(
        gender: String,
        fetchType: String,
        cateFineId: String,
        callback: SimpleResponseCallback<ZHResponse<RelatedTagBean>>
    )
}
