package app.store.rank.content

import com.telsavo.reader.net.bean.BookBean

/**
 * 排行榜书籍点击事件
 */
interface OnRankBookClickListener {
    /**
     * 排行榜点击事件
     *
     * @param book          当前点击书籍
     */
    fun onBookClick(book: BookBean)
}
