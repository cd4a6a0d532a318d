/*
 * Callback for when a SingBookBean is selected on a book card.
 */
package app.book.card.listener

import com.telsavo.reader.ui.card.bean.SingBookBean

interface BookCardListener {
    fun onSingBookSelected(singBook: SingBookBean)
}
