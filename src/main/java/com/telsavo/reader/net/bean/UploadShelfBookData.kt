/*
 * Per-book shelf state to upload; ifTop and delete stay null unless set, and other fields default
 * to zero or empty.
 */
package com.telsavo.reader.net.bean

data class UploadShelfBookData(
        //书的ID
        var bookId: Int = 0,
        //是否置顶
        var ifTop: Int? = null,
        var operateTime: Long = 0L,
        //是否删除
        var delete: Int? = null,
        //读到的进度
        var progress: Int = 0,
        //最近有效阅读章节
        var lastReadChapterId: Int = 0,
        var recommendMsg: String = ""
)
