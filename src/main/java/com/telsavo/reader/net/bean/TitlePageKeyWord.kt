package com.telsavo.reader.net.bean

import android.graphics.drawable.Drawable

/*
* 书籍信息页，title对应的跳转项
* */
data class TitlePageKeyWord(
    // 图下文字描述
    val name: String,

    // 点击 标题
    var clickName: String,

    // 点击id
    val id: Int,

    // 跳转链接
    var href: String,

    // 背景图片资源
    var backgroundResource: Drawable
)
