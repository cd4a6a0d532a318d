package com.telsavo.reader.net.bean

/**
 * 推荐弹窗DataModel
 */
data class RecommendPopData(
    /**
     * 书籍id
     */
    var bookId:Int,
    /**
     * 书名
     */
    var bookName:String,
    /**
     * 作者名称
     */
    var authorName:String,
    /**
     * 封面地址
     */
    var coverUrl:String,
    /**
     * 简介
     */
    var bookDescription:String,
    /**
     * 标签
     */
    var keywords:String,
    /**
     * 跳转链接
     */
    var jumpUrl:String,

    /**
     * 对应作品的唯一字符id
     */
    var chUniqueCharId:String? = "",

    /**
     * 是否为CH作品
     */
    var isCH:Boolean,

    /**
     * 对应作品来源
     */
    var sourceType:String
)
