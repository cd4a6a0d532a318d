/*
 * An async call that fetches one page of milepost entries for an id through a response callback.
 */
package app.author

import app.net.api.SimpleResponseCallback
import com.telsavo.reader.net.bean.MilepostBean
import com.telsavo.reader.net.response.ZHResponse

interface MilepostApi {
    fun requestMilepostList(
        id: Long,
        pageIndex: Int,
        callback: SimpleResponseCallback<ZHResponse<List<MilepostBean>>>
    )
}
