/*
 * Shows book covers on a row of image views. BookShelfBuilder turns the books into shelf items and
 * sorts them, then each sorted item's cover URL goes into the view at the same index.
 */
package app.shelf.group

import android.view.View
import android.widget.ImageView
import com.telsavo.reader.db.po.Book
import com.telsavo.reader.system.TelsaVoApp
import app.reader.shelf.BookShelfBuilder
import app.util4.ImageLoader

class BookCoverLoader {

    var helper: BookShelfBuilder? = BookShelfBuilder()

    fun loadCover(imageView: ImageView?, imgUrl: String) {
        if (imageView != null) {
            imageView.visibility = View.VISIBLE
        }
        ImageLoader.getInstance().loadRoundedImageNoListener(TelsaVoApp.mApp, imageView, imgUrl, 2)
    }

    fun loadCovers(booksListData: List<Book>, coverImages: List<ImageView?>) {
        // Every view is hidden first, and only loadCover makes one visible again. So views with no
        // matching item stay hidden, and so do all views when helper is null.
        for (item in coverImages) {
            item?.visibility = View.INVISIBLE
        }
        val buildBookItems = helper?.buildBookItems(booksListData)
        if (buildBookItems != null) {
            val subList = helper?.sortShelfItems(buildBookItems)!!
            var i = 0
            // Example: 3 sorted items and 5 views load views 0 to 2 and leave 3 and 4 hidden. An
            // empty list gives size -1, so nothing loads. With fewer views than items, the loop
            // stops after the last view.
            val size = subList.size - 1
            if (i <= size) {
                var start = i
                var end = i
                while (true) {
                    if (coverImages.size <= start) {
                        return
                    }
                    val imageView = coverImages[start]
                    val aBook: Book? = subList[start].book
                    var imgUrl = ""
                    if (aBook != null) {
                        val url = aBook.coverUrl
                        imgUrl = url ?: ""
                    }
                    loadCover(imageView, imgUrl)
                    if (end < size) {
                        end++
                        start++
                    } else {
                        return
                    }
                }
            }
        }
    }

}
