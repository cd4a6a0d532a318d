/*
 * Carries one book's details for the end-of-reading page as a Serializable data class. Real books
 * keep the default beanType of 0, while the companion's shared ERROR_BEAN and EMPTY_BEAN set
 * beanType to 1 and 2 and leave every other field zero, false or blank.
 */
package com.telsavo.reader.net.bean

import java.io.Serializable

data class ReadEndPageBean
    (
    val bookId: Int,
    val name: String,
    val authorId: Int,
    val authorName: String,
    val coverUrl: String,
    val serialStatus: Int,
    val totalWord: Long,
    val keywords: String,
    val firstChapterIdNoIntroduction: Long,
    val firstChapterIdNoIntroductionContent: String,
    var beanType: Int = 0,
    var isAddShelf: Boolean,
    var variableId: String = "",
    var experimentId: String = "",
    var isAutoRecommend: Boolean,
    var isCH: Boolean,
    var chUniqueCharId: String,
    val sourceType: String) : Serializable {
    companion object{
       const val ERROR_TYPE = 1//错误
       const val EMPTY_TYPE = 2//无数据
       /**
        * A single shared instance whose var fields, such as isAddShelf, can be changed, and any
        * change is seen by every holder.
        */
       val ERROR_BEAN = ReadEndPageBean(
            0,
            "",
            0,
            "",
            "",
            0,
            0,
            "",
            0,
            "",
            ERROR_TYPE,
            false,
            "",
            "",
            false,
            false,
            "",
            ""
        )
      /**
       * Differs from ERROR_BEAN only in beanType, so data-class equality tells the two apart.
       */
      val EMPTY_BEAN = ReadEndPageBean(
            0,
            "",
            0,
            "",
            "",
            0,
            0,
            "",
            0,
            "",
            EMPTY_TYPE,
            false,
            "",
            "",
            false,
            false,
            "",
            ""
        )
    }
}
