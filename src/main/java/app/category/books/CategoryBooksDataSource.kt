/*
 * Fetches one page of a category's books, filtered by gender, fine id, choice map and keywords;
 * results arrive through the callback.
 */
package app.category.books

import app.net.api.SimpleResponseCallback
import com.telsavo.reader.net.bean.CategoryBooksBean
import com.telsavo.reader.net.response.ZHResponse

interface CategoryBooksDataSource {
    fun fetchBooks(
        gender: String,
        cateFineId: String,
        chooseMap: Map<String, String>,
        keyWords: String,
        pageNum: String,
        netBack: SimpleResponseCallback<ZHResponse<CategoryBooksBean>>
    )
}
