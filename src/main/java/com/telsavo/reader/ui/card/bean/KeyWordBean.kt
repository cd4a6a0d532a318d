package com.telsavo.reader.ui.card.bean

/**
 *@des 浮动键词
 */
data class KeyWordBean(
    var bookName:String,
    var bookId:Long,
    var href:String,
    var showStatus:Int ,
    var exactBean: ExactBean)
