package com.telsavo.reader.net.bean

import java.io.Serializable

/**
 * 投票-弹窗-推荐书籍信息
 */
class PopupBookData : Serializable {
    /**
     * 书籍coverImg
     */
    var coverUrl: String? = null

    /**
     * 书籍ID
     */
    var bookId: Int = -1

    /**
     *选择好了的 有奖励图片url
     */
    var lotteryCoverImg: String? = null

    /**
     * 立即前往  有奖励图片url
     */
    var readNowImg: String? = null

    /**
     * 仅预加载用
     */
    var isRandomBook: Boolean = false

    /**
     * 是否被选中
     */
    var isSelected: Boolean = false

    /**
     * 是否中奖
     */
    var isRandomResult: Boolean = false
}
