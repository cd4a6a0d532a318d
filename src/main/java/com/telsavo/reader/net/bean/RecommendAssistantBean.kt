/*
 * Mutable holder for one recommended book: its id, name, author, cover, description, CH-work
 * marker with its character id and source, and a jump link.
 */
package com.telsavo.reader.net.bean

/**
 * bookId starts at -1, isCH at false and every other field at null until assigned, so a new
 * instance has to be filled in before use.
 */
class RecommendAssistantBean {

    /**
     * 书籍id，默认-1
     */
    var bookId = -1L

    /**
     * 书名
     */
    var bookName: String? = null

    /**
     * 作者名称
     */
    var authorName: String? = null

    /**
     * 封面地址
     */
    var coverUrl: String? = null

    /**
     * 简介
     */
    var bookDescription: String? = null

    /**
     * 是否为CH作品
     */
    var isCH = false

    /**
     * 对应作品的唯一字符id
     */
    var chUniqueCharId: String? = null

    /**
     * 对应作品来源
     */
    var sourceType: String? = null

    /**
     * 跳转链接
     */
    var jumpUrl: String? = null
}
