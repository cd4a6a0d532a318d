/*
 * Receives a loaded AtRecommendBean, or a result carrying an action code, error string, open flag
 * and book id.
 */
package reader.textcallback

import com.telsavo.reader.model.AtRecommendBean

interface AtRecommendListener {
    fun onRecommendLoaded(
        action: Int,
        success: String,
        bean: AtRecommendBean
    )

    fun onRecommendResult(
        action: Int,
        error: String,
        isOpen: Boolean,
        bookId: String
    )
}
