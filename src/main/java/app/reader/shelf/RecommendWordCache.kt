/*
 * Holds a map from book id to recommendation text in memory. The map is filled by parsing JSON and
 * written back to preferences when a book is added.
 */
package app.reader.shelf

import android.text.TextUtils
import app.util4.AppPrefs
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.telsavo.reader.db.po.Book

class RecommendWordCache {
    private class RecommendWordTypeToken : TypeToken<HashMap<Int?, String?>?>()

    companion object {
        var words: HashMap<Int, String>? = null
            private set

        /**
         * 保存推荐理由。
         */
        fun saveWords(wordMap: HashMap<Int, String>?) { // 这里直接保存到内存中
            words = wordMap
        }

        fun parseWords(recommendWord: String): HashMap<Int, String>? {
            // If parsing throws, the previous map stays in place and is returned.
            if (TextUtils.isEmpty(recommendWord)) return null
            try {
                val wordType = RecommendWordTypeToken().type
                saveWords(Gson().fromJson(recommendWord, wordType))
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return words
        }

        fun addBookWord(book: Book) {
            if (book.bookFromType == 1) {
                // Nothing is added or saved until a map has been loaded. The book then gets an
                // empty string, and the whole map is stored as JSON.
                if (words != null) {
                    words?.put(book.bookId, "")
                    AppPrefs.setBookRecommendWord(Gson().toJson(words))
                }
            }
        }
    }
}
