/*
 * Caches book cards per page and per card, each entry with an expected length, and rebuilds from
 * it a run of exactly that many cards that starts at a chosen book and wraps to the list's start
 * when the tail runs out. put files an entry under the page id and a key built from the card's
 * ids, and getBooksAroundBook reads it back and renumbers the positions of the returned cards.
 * onResult drops one page's entries, or the whole cache when the id is null or empty.
 */
package app.card.feed

import app.card.callback.ResultCallback
import com.telsavo.reader.ui.card.bean.CommonBookModel
import java.util.concurrent.ConcurrentHashMap

object BookListCache : ResultCallback {
    private val pageCache =
        ConcurrentHashMap<String, MutableMap<String, Pair<Int, List<CardData<CommonBookModel>>>>>()

    override fun onResult(uniqueId: String?) {
        if (uniqueId.isNullOrEmpty()) {
            pageCache.clear()
        } else {
            pageCache[uniqueId]?.clear()
        }
    }

    /**
     * The key is cardId followed directly by uniqueId; a null uniqueId is written into it as the
     * text null.
     */
    private fun Identification.keyOf(): String {
        return "${cardId}${uniqueId}"
    }

    fun getBooksAroundBook(
        pageId: String,
        identification: Identification,
        itemId: Long
    ): List<CardData<CommonBookModel>>? {
        val key = identification.keyOf()
        // Returns null when the page or the card has no entry, which differs from the empty list
        // returned below.
        val (expectLen, books) =
            pageCache[pageId]?.get(key) ?: return null
        val bookIndex = books.indexOfFirst {
            itemId == it.data.bookId
        }
        // Example: 5 books, expectLen 4, the book at index 3: totalTail 2, exceedLen 2, so books 3
        // and 4 are followed by padding of books 0 and 1, giving 4 items. An expectLen of 0 or an
        // unknown itemId gives an empty list.
        val resultList = if (expectLen != 0 && bookIndex != -1) {
            val totalTail = books.size - bookIndex
            val exceedLen = expectLen - totalTail
            val prePadCount = Math.max(exceedLen, 0)
            val tailBookList = books.subList(bookIndex, Math.min(bookIndex + expectLen, books.size))
            val prePadList = books.padBooks(prePadCount)
            (tailBookList + prePadList).also {
                // The non-local return makes the whole method return null when the built list does
                // not have the expected length.
                if (it.size != expectLen) return null
                // Positions are written onto the cached card objects themselves, so they change
                // the stored entry too.
                it.setItemPositions()
            }
        } else {
            emptyList()
        }
        return resultList
    }

    fun put(
        pageId: String,
        identification: Identification,
        expectLen: Int,
        books: List<CardData<CommonBookModel>>
    ) {
        val key = identification.keyOf()
        // set returns Unit, not null, so the elvis branch runs only when the page has no map yet
        // and a new one is created with this single entry.
        pageCache[pageId]?.set(key, Pair(expectLen, books)) ?: pageCache.put(pageId, mutableMapOf(
            Pair(
                key,
                Pair(expectLen, books)
            )
        ))
    }

    // Repeats the list from its start until preLen items are collected.
    private fun List<CardData<CommonBookModel>>.padBooks(preLen: Int): List<CardData<CommonBookModel>> {
        // Example: size 3, preLen 7 gives 3 items plus padBooks(4), which gives 3 more plus
        // padBooks(1), which gives the first item, 7 in all.
        return if (preLen < size) {
            subList(0, preLen)
        } else {
            this + padBooks(preLen - size)
        }
    }

    private fun List<CardData<CommonBookModel>>.setItemPositions() {
        if (this.isNotEmpty()) {
            this.forEachIndexed { pos, cardData ->
                cardData.data.extend?.itemPos = pos
            }
        }
    }
}
