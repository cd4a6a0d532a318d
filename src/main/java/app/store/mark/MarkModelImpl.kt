/*
 * Implements MarkModel by handing each request straight to the matching ReaderApi call and passing
 * the caller's callback through unchanged. It keeps no state and does no caching of its own.
 */
package app.store.mark

import app.net.api.ReaderApi
import app.net.api.SimpleResponseCallback
import com.telsavo.reader.net.bean.CategoryBooksBean
import com.telsavo.reader.net.bean.FilterConfigBean
import com.telsavo.reader.net.bean.MarkHeaderBean
import com.telsavo.reader.net.response.ZHResponse

class MarkModelImpl : MarkModel {

    override fun fetchFilterConfig(
        gender: String,
        disType: String,
        zhNetBack: SimpleResponseCallback<ZHResponse<FilterConfigBean>>
    ) {
        // disType is forwarded as given, and the third ReaderApi argument is always the empty
        // string here.
        ReaderApi.getFilterConfig(gender, disType, "", zhNetBack)
    }

    override fun fetchCategoryBooks(
        gender: String,
        cateFineId: String,
        chooseMap: Map<String, String>,
        keyWords: String,
        pageNum: String,
        netBack: SimpleResponseCallback<ZHResponse<CategoryBooksBean>>
    ) {
        ReaderApi.getCategoryBooks(
            gender, cateFineId,
            chooseMap, keyWords, pageNum, netBack
        )
    }

    override
    fun fetchMarkHeader(
        markId: String,
        gender: String,
        netBack: SimpleResponseCallback<ZHResponse<MarkHeaderBean>>
    ) {
        // Unlike the other two requests, this one goes through ReaderApi.postMarkHeader.
        ReaderApi.postMarkHeader(markId, gender, netBack)
    }
}
