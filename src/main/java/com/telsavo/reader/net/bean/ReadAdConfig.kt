package com.telsavo.reader.net.bean

/**
 * 阅读页广告配置
 */
data class ReadAdConfig(
        var poi: String?,    //  广告位id
        var biz: String?,    //  产品
        var bid: Int,        //  书籍id
        val firstChapterNum: Int,   //  首次章节
        val intervalChapterNum: Int,    //  每间隔多少章节
        val isShow: Int,     //  是否开启该广告位
        val chapterRange: Int,   //  目标章节范围，1为所有章节，2为免费章节，3为付费章节
        val propName: String?,  //  对应道具名称
        val title: String?,      //  提示语
        val buttonMsg: String?   //  按钮上文字
)
