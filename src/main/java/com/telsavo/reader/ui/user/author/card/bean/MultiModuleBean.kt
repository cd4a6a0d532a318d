package com.telsavo.reader.ui.user.author.card.bean

import java.io.Serializable

/**
 *Desc: 多种类型布局实体类
 */
class MultiModuleBean :Serializable{
    /**
     * 布局显示模式 0 一级小标题  1 二级小标题  2 正文文本  3单张图片  4 两张图片  5 三张图片
     */
    var viewType: Int = 0

    /**
     * 标题 1  子标签 2  内容 3  图片 4
     */
    var subtype: Int = 0

    /**
     * 文本展示几行
     */
    var notExpandedLine: Int = 0

    /**
     * 文本几行可展示
     */
    var contentLineCount: Int = 0

    /**
     * 文本内容
     */
    var content: String? = null

    /**
     * 图片列表
     */
    var imageList: List<String>? = null

    /**
     * viewType takes the TYPE_VIEW_ values 0 to 5, and subtype takes the SUB_TYPE_ values 1 to 4.
     * The numbers overlap, so never compare one set against the other.
     */
    companion object {

        /**
         * 一级小标题
         */
        const val TYPE_VIEW_SUB_ONE_LEVEL_TITLE = 0

        /**
         * 二级小标题
         */
        const val TYPE_VIEW_SUB_TWO_LEVEL_TITLE = 1

        /**
         * 文本内容
         */
        const val TYPE_VIEW_SUB_CONTENT = 2

        /**
         * 单张图片
         */
        const val TYPE_VIEW_ONE_PICTURE = 3

        /**
         * 两张图片
         */
        const val TYPE_VIEW_TWO_PICTURE = 4

        /**
         * 三张图片
         */
        const val TYPE_VIEW_THREE_PICTURE = 5


        /**
         * 代表标题 一级标题
         */
        const val SUB_TYPE_TITLE = 1

        /**
         * 子标签 二级标题
         */
        const val SUB_TYPE_SUBTITLE = 2

        /**
         * 内容 文本
         */
        const val SUB_TYPE_CONTENT = 3

        /**
         * 图片
         */
        const val SUB_TYPE_PICTURE = 4
    }

    /**
     * 第一次展示用于展示部分，若点击展开则显示全部
     * @param notExpandedLine 第一次展示可展示几行文字
     * @param contentLineCount 总共几行文字
     */
    fun setContentExpandedAndCount(notExpandedLine: Int, contentLineCount: Int) {
        // Both values are stored as given. Either may be zero, or notExpandedLine may exceed
        // contentLineCount.
        this.notExpandedLine = notExpandedLine
        this.contentLineCount = contentLineCount
    }
}
