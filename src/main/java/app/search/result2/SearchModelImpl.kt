/*
 * Fulfils SearchModel by passing the parameters, filter map and callback straight to
 * ReaderApi.searchBooks, so the callback decides what happens with the response.
 */
package app.search.result2

import app.net.api.ReaderApi
import app.net.api.SimpleResponseCallback
import com.telsavo.reader.net.bean.SearchResultBookResponse
import com.telsavo.reader.net.response.ZHResponse
import java.util.HashMap

class SearchModelImpl : SearchModel {
    override fun search(
        commonQueryParameters: SearchParams,
        choseMap: HashMap<String, String>,
        netBack: SimpleResponseCallback<ZHResponse<SearchResultBookResponse>>
    ) {
        ReaderApi.searchBooks(commonQueryParameters, choseMap, netBack)
    }
}
