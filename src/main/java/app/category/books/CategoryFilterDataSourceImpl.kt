/*
 * Fetches filter configuration and related tags by forwarding each call straight to ReaderApi with
 * the caller's callback; it keeps no state.
 */
package app.category.books

import app.net.api.ReaderApi
import app.net.api.SimpleResponseCallback
import com.telsavo.reader.net.bean.FilterConfigBean
import com.telsavo.reader.net.bean.RelatedTagBean
import com.telsavo.reader.net.response.ZHResponse

class CategoryFilterDataSourceImpl : CategoryDetailModel {

    override fun fetchFilterConfig(gender: String, disType: String, netBack: SimpleResponseCallback<ZHResponse<FilterConfigBean>>) {
        // The third argument is always an empty string here.
        ReaderApi.getFilterConfig(gender, disType, "", netBack)
    }

    override fun fetchRelatedTags(
        gender: String,
        relatedType: String,
        cateFineId: String,
        netBack: SimpleResponseCallback<ZHResponse<RelatedTagBean>>
    ) {
        ReaderApi.getRelatedTags(gender, relatedType, cateFineId, netBack)
    }
}
