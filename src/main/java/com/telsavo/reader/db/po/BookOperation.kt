/*
 * Maps one record per book to the BookOperation table through ORMLite, storing the card, page
 * module, type and click time of an operation. bookId is the primary key, so each book has at most
 * one row. getFormatClickTime turns the stored millisecond time into readable text.
 */
package com.telsavo.reader.db.po

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

@DatabaseTable(tableName = "BookOperation")
class BookOperation {

    companion object{

        const val BOOK_ID ="bookId"

        const val DEFAULT_BOOK_ID = -1L
        const val DEFAULT_CARD_ID = ""
        const val DEFAULT_PAGE_MODULE = ""
        const val DEFAULT_CLICK_TIME = -1L
        const val DEFAULT_TYPE = ""
    }

    /**
     * The caller supplies the key, since with id = true the database does not generate it.
     */
    @DatabaseField(id = true)
    var bookId: Long = DEFAULT_BOOK_ID

    @DatabaseField
    var cardId:String= DEFAULT_CARD_ID

    @DatabaseField
    var pageModule: String = DEFAULT_PAGE_MODULE

    @DatabaseField
    var clickTime: Long = DEFAULT_CLICK_TIME

    @DatabaseField
    var type: String = DEFAULT_TYPE

    fun getFormatClickTime():String{
       // clickTime is read as epoch milliseconds in the default time zone, so the default of -1
       // formats as one millisecond before the epoch.
       return SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.CHINA).format(
            Date(clickTime)
        )
    }

}
