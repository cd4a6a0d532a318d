/*
 * Callback for topic info keyed by user and book ids, and for a topic result.
 */
package reader.textcallback

import com.telsavo.reader.model.TopicsExtraInfo

interface TopicsListener {
    fun onTopicInfo(uid: Long, bid: Long, model: TopicsExtraInfo)

    fun onTopicResult(tid: Long, bid: Long, success: Boolean, errtile: String)
}
