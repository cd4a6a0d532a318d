package com.telsavo.reader.ui.user.author.card.bean

import java.io.Serializable

/**
 *Desc: 作者成就实体类
 */
class AchievementBean : Serializable {

    /**
     * 作品数量
     */
    var numOfWrite: Int = 0
    /**
     * 作品数量跳转链接
     */
    var numOfWriteUrl: String? = null
    /**
     * 作品收藏数量
     */
    var bookNum: Int = 0
    /**
     * 作品收藏跳转链接
     */
    var bookNumUrl: String? = null
    /**
     * 作品累计字数
     */
    var totalWords: Long = 0
    /**
     * 作品累计字数跳转链接
     */
    var totalWordsUrl: String? = null
    /**
     * 其他荣誉
     */
    var contents: List<String>? = null

}
