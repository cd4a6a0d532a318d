/*
 * Holds one bookshelf book record as a mutable data class; because every constructor parameter has
 * a default, Kotlin also provides a no-argument constructor.
 */
package com.telsavo.reader.net.bean

/**
 * Unset strings read as empty and numbers as zero, never null.
 */
data class UploadShelfDataResult(
    var bookId : Int = 0,
    var bookFromType : Int = 0,
    var operateTime : Long = 0,
    var progress : Int = 0,
    var lastReadChapterId : Int = 0,
    var description : String = "",
    var authorName : String = "",
    var bookName : String = "",
    var coverUrl : String = "",
    var status : Int = 0,
    var isBanned : Boolean = false,
    var serialStatus : Int = 0,
    var recommendMsg : String = ""
)
