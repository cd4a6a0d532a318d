/*
 * Asks the server how much sharing a chapter allows and reports one of three outcomes through
 * ShareCountCallback. fetchShareCount passes a handler to ReaderApi.shareBook. The handler maps a
 * failed call or a missing result to onError, zero or fewer remaining shares today to onNoQuota,
 * and otherwise passes the word limit to onShareAllowed.
 */
package app.startup

import app.net.api.ReaderApi
import app.net.api.SimpleResponseCallback
import com.telsavo.reader.net.bean.ShareNumberResult
import com.telsavo.reader.net.response.ZHResponse

class ShareCountFetcher {
    interface ShareCountCallback {
        fun onShareAllowed(maxShareWords: Long)
        fun onNoQuota()
        fun onError()
    }

    class ShareCountResponseHandler(private val callBackResult: ShareCountCallback) : SimpleResponseCallback<ZHResponse<ShareNumberResult>>() {
        override fun onError(response: ZHResponse<ShareNumberResult>?, code: Int) {
            this.callBackResult.onError()
        }

        override fun onSuccess(response: ZHResponse<ShareNumberResult>?, code: Int) {
            // A null response or result is reported as an error.
            val result: ShareNumberResult = response?.getResult() ?: return callBackResult.onError()
            val remainingShareTimesToday = result.remainingShareTimesToday
            // For example, 0 or -1 remaining gives onNoQuota, while 3 remaining allows sharing.
            if (remainingShareTimesToday <= 0) {
                callBackResult.onNoQuota()
            } else {
                callBackResult.onShareAllowed(result.maxShareWords)
            }
        }
    }

    fun fetchShareCount(bookId: String, chapterId: String, callBackResult: ShareCountCallback) {
        ReaderApi.shareBook(bookId, chapterId, ShareCountResponseHandler(callBackResult))
    }
}
