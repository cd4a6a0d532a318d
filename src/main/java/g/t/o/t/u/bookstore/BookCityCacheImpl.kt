/*
 * Keeps the book-city tab list as one preference string and fetches tabs from the API under the
 * "bookCity" key.
 */
package g.t.o.t.u.bookstore

import app.net.api.ReaderApi
import app.net.api.SimpleResponseCallback
import app.util4.AppPrefs
import com.telsavo.reader.net.bean.TabViewBean
import com.telsavo.reader.net.response.ZHResponse

class BookCityCacheImpl : BookCityCache {

    override fun saveCache(cache: String) {
        AppPrefs.setBookStoreTabList(cache)
    }

    override fun loadCache(): String? {
        // A missing preference comes back as an empty string, so callers never receive null here.
        return AppPrefs.getBookStoreTabList() ?: ""
    }

    override fun fetchBookCity(netBack: SimpleResponseCallback<ZHResponse<List<TabViewBean>>>) {
        ReaderApi.getTabViews("bookCity", netBack)
    }
}
