/*
 * Implements BookStoreModel on top of a TabViewCache that attach creates with a BookCityCacheImpl
 * store. Until attach runs, the tab getters return null and refresh and detach do nothing. Shelf
 * data bypasses the cache and goes straight to the API client.
 */
package g.t.o.t.u.bookstore

import android.content.Context
import app.net.api.ApiClient
import app.net.api.SimpleResponseCallback
import app.filter2.TabViewCache
import com.telsavo.reader.net.bean.ShelfDataResponse
import com.telsavo.reader.net.bean.TabViewBean
import com.telsavo.reader.net.response.ZHResponse

class BookStoreModelImpl : BookStoreModel {
    var dataSource: TabViewCache? = null

    override fun getTabList(): List<TabViewBean>? = dataSource?.loadCachedList()

    override fun refresh() {
        dataSource?.refreshIfStale()
    }

    override fun loadShelfData(index: Int, netBack: SimpleResponseCallback<ZHResponse<ShelfDataResponse>>) {
        // The index is sent as a string, and the enqueued call reports back through netBack.
        ApiClient.getApi().getShelfLastChapters(index.toString()).enqueue(netBack)
    }

    override fun getCachedTabs(): List<TabViewBean>? = dataSource?.loadFreshCache()

    override fun attach(context: Context?) {
        dataSource = TabViewCache(context, BookCityCacheImpl())
    }

    override fun detach() {
        dataSource?.startFetch()
    }
}
