/*
 * Callback for a topic save outcome and for a loaded, possibly null, list of TopicsBean items.
 */
package reader.textcallback

import com.telsavo.reader.model.TopicsBean

interface TopicsSelectListener {
    fun onTopicSaved(id: Long, bookId: Long, success: String, error: Boolean, dataString: String)

    fun onTopicsLoaded(action: Long, reqtype: Long, result: String, data: List<TopicsBean?>?)
}
