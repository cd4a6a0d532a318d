/*
 * Network-backed MilepostApi. requestMilepostList passes the id, page index and callback straight
 * to ReaderApi.getMilepost, which reports back through that callback.
 */
package app.author

import app.net.api.ReaderApi
import app.net.api.SimpleResponseCallback
import com.telsavo.reader.net.bean.MilepostBean
import com.telsavo.reader.net.response.ZHResponse

class MilepostRemoteModel : MilepostApi {
    override fun requestMilepostList(
        authorBookId: Long,
        pageIndex: Int,
        netBack: SimpleResponseCallback<ZHResponse<List<MilepostBean>>>
    ) {
        ReaderApi.getMilepost(
            authorBookId,
            pageIndex,
            netBack
        )
    }
}
