package com.telsavo.reader.ui.user.author.card.bean

import java.io.Serializable

/**
 *Desc:作品信息
 */
class WorksBean :Serializable{

    /**
     * 小说id
     */
    var bookId: Long = 0

    /**
     * 小说封面
     */
    var coverUrl:String? = null

    /**
     * 小说名称
     */
    var bookName:String? = null

    /**
     * 累计字数
     */
    var totalWords: Long = 0

    /**
     * 简介
     */
    var description: String? = null

    /**
     * 作品类型
     */
    var catePName: String? = null

    /**
     * 作品类型id
     */
    var catePid: Int = 0

    /**
     * 连载状态
     */
    var serialStatus: Int = 0
}
