/*
 * Implements VipBookModel by forwarding each call with its arguments unchanged to ReaderApi,
 * keeping no state of its own.
 */
package app.vip.books

import app.net.api.ReaderApi
import app.net.api.SimpleResponseCallback
import com.telsavo.reader.net.bean.FilterConfigBean
import com.telsavo.reader.net.bean.ZHVipBooksBean
import com.telsavo.reader.net.response.ZHResponse

class VipBookModelImpl : VipBookModel {

    override fun fetchVipBooks(gender: String, chooseMap: MutableMap<String, String>, keyWords: String,
                               pageNum: String, netBack: SimpleResponseCallback<ZHResponse<ZHVipBooksBean>>) {
        ReaderApi.getVipBooks(gender, chooseMap, keyWords, pageNum, netBack)
    }

    override fun fetchFilterConfig(gender: String, disType: String,
                                   zhNetBack: SimpleResponseCallback<ZHResponse<FilterConfigBean>>) {
        // Adds a fixed "1" as the third argument to ReaderApi.getFilterConfig; disType is passed
        // through as given.
        ReaderApi.getFilterConfig(gender, disType, "1", zhNetBack)
    }

}
