/*
 * Declares what the consume-preview presenter needs from its screen: visibility, messages, balance
 * refresh, closing, binding the formatted preview and the current book.
 */
package app.reader.consume.batch

import app.rank.ConsumePreviewDisplay
import com.telsavo.reader.db.po.Book

interface ConsumePreviewView {
    fun isPreviewVisible(): Boolean

    fun showMessage(message: String?)

    fun refreshBalance()

    fun closePage()

    fun bindConsumePreview(display: ConsumePreviewDisplay)

    fun getBook(): Book?
}
