/*
 * Implements the book data source over the network by handing every argument unchanged to
 * ReaderApi.getCategoryBooks, which reports back through the same callback.
 */
package app.category.books

import app.net.api.ReaderApi
import app.net.api.SimpleResponseCallback
import com.telsavo.reader.net.bean.CategoryBooksBean
import com.telsavo.reader.net.response.ZHResponse

class CategoryBooksRemoteSource : CategoryBooksDataSource {
    override fun fetchBooks(
        gender: String,
        cateFineId: String,
        chooseMap: Map<String, String>,
        keyWords: String,
        pageNum: String,
        netBack: SimpleResponseCallback<ZHResponse<CategoryBooksBean>>
    ) {
        ReaderApi.getCategoryBooks(gender, cateFineId, chooseMap, keyWords, pageNum, netBack)
    }
}
