/*
 * Base for the author profile cards. Each subclass reports one TYPE_ constant from getType, so a
 * list of cards can be sorted out by kind. Each card also keeps its own title and isExpanded flag.
 */
package com.telsavo.reader.ui.user.author.card.bean

/**
 *Desc: 卡片基类
 */
abstract class BaseCardBean {

    var title: String? = null

    var isExpanded: Boolean = false

    /**
     * Each shown subclass returns a different constant, which separates the card kinds.
     */
    abstract fun getType(): Int

    companion object {
        /**
         * 发布信息
         */
        const val TYPE_PUBLISH_INFO = 1

        /**
         * 作者成就
         */
        const val TYPE_ACHIEVEMENT = 2

        /**
         * 代表作品
         */
        const val TYPE_WORKS = 3

        /**
         * 作品影视
         */
        const val TYPE_MOVIES = 4

        /**
         * 作者简介
         */
        const val TYPE_DES = 5

        /**
         * 基本信息
         */
        const val TYPE_BASIC_INFO = 6

        /**
         * 作品角色
         */
        const val TYPE_WORKS_ROLE = 7

        /**
         * 多种布局类型
         */
        const val TYPE_MULTI_MODULE = 8
    }
}
