package app.circle.presenter

import app.net.api.ReaderApi
import app.net.api.SimpleResponseCallback
import com.telsavo.reader.net.bean.NetUserBookBean
import com.telsavo.reader.net.response.ZHResponse

/**
 * Loads one page of the books on a user's shelf. Pages are counted from 1.
 */
class UserBookListModel {
    fun loadBooks(userId: Long, pageNum: Int, callback: SimpleResponseCallback<ZHResponse<NetUserBookBean>>) {
        ReaderApi.getUserBooks(userId, pageNum, callback)
    }
}
