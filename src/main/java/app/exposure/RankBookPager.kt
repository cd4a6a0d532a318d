/*
 * Splits a rank book list into pages of four and returns slices of one page or two adjacent pages.
 * setBookList must run first; until then every lookup yields null or an empty list.
 */
package app.exposure

import com.telsavo.reader.ui.card.bean.RankBookBean

class RankBookPager {

    private var pages: List<List<RankBookBean>>? = null

    companion object {
        val firstRange = 0.17..0.41
        val secondRange = 0.42..0.66
        val thirdRange = 0.67..0.91
        val fourthRange = 0.92..1.0
        val fullRange = firstRange.start..fourthRange.endInclusive
    }

    fun getBooksAcrossPages(target: Int, min: Int, max: Int): List<RankBookBean> {
        val list = mutableListOf<RankBookBean>()
        val bookList = getBooksInPage(target, min, max)
        val nextBookList = getBooksInPage(target + 1, min, max)
        bookList?.let { list.addAll(it) }
        nextBookList?.let { list.addAll(it) }
        return list
    }

    /**
     * The slice runs from min to max when both fit, and otherwise from min to the page end. For
     * example, a 3-book page with min 1 and max 4 gives books 1 and 2.
     */
    fun getBooksInPage(target: Int, min: Int, max: Int): List<RankBookBean>? {
        val books = pages?.getOrNull(target) ?: return null
        return if (min < books.size && max <= books.size) {
            books.subList(min, max)
        } else {
            books.subList(min, books.size)
        }
    }

    fun setBookList(bookList: List<RankBookBean>) {
        pages = bookList.chunked(4)
    }

    fun setPageModule(module:String?){

    }

}
