/*
 * Contract for views drawn onto reader pages: draw takes optional book and drawer info that
 * default to null, and recycle does nothing unless overridden.
 */
package app.reader.chapterbuy

import android.graphics.Canvas
import android.view.View
import com.telsavo.reader.db.po.Book
import com.telsavo.reader.db.po.Chapter
import app.reader.layout.ReadDrawerInfo
import app.reader.layout.Tile

interface PageItem {
    fun getView(): View?

    fun draw(
        canvas: Canvas,
        tile: Tile?,
        chapter: Chapter?,
        book: Book? = null,
        drawerInfo: ReadDrawerInfo? = null
    )

    fun recycle() {
        // optional
    }
}
