/*
 * Contract for saving and reading a serialized book-city tab list and for fetching that list from
 * the network.
 */
package g.t.o.t.u.bookstore

import app.net.api.SimpleResponseCallback
import com.telsavo.reader.net.bean.TabViewBean
import com.telsavo.reader.net.response.ZHResponse

interface BookCityCache {
    fun saveCache(cache: String)
    fun loadCache(): String?
    fun fetchBookCity(netBack: SimpleResponseCallback<ZHResponse<List<TabViewBean>>>)
}
