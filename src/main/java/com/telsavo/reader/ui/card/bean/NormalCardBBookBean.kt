/*
 * Holds one book shown on a card, forwarding every constructor value to CommonBookBean.
 */
package com.telsavo.reader.ui.card.bean

/**
 * Each B-suffixed property goes to the base constructor under its matching name, so equality and
 * copy in this data class work on these ten values.
 */
data class NormalCardBBookBean(val bookIdB: Long,
                               val bookNameB: String,
                               val bookDescB: String,
                               val bookTypeNameB: String,
                               val bookSizeB: String,
                               val frontCoverB: String,
                               val hrefB: String,
                               val labelB: List<String>,
                               val markB: List<BookMarkBean>,
                               val iconB: CornerMarkBean):CommonBookBean(bookId = bookIdB,bookName = bookNameB,bookTypeName = bookTypeNameB,bookSize = bookSizeB,frontCover = frontCoverB,href = hrefB,bookDesc = bookDescB, label = labelB,mark = markB,icon =iconB)
