/*
 * Book with a position index and an ExactBean, its id and name forwarded to CommonBookBean.
 */
package com.telsavo.reader.ui.card.bean

class SingBookBean(singleBookId: Long, singleBookName: String,
                   var index: Int, var exactBean: ExactBean) : CommonBookBean(bookId = singleBookId,bookName =  singleBookName)
