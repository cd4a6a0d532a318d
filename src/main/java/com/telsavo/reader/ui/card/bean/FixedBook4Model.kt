package com.telsavo.reader.ui.card.bean

//根据条件获取书籍列表接口
data class FixedBook4Model(
    var extend: BookExtendInfo? = null,
    var data: List<CommonBookBean>? = null
)
