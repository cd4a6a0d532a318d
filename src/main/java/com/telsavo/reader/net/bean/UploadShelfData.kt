/*
 * Mutable data class holding one book's shelf state; ifTop and delete default to null, other
 * fields to zero.
 */
package com.telsavo.reader.net.bean

data class UploadShelfData(
    var bookId: Int = 0,
    var ifTop: Int? = null,
    var operateTime: Long = 0,
    var delete: Int? = null,
    var progress: Int = 0,
    var lastReadChapterId: Int = 0,

)
