package com.telsavo.reader.ui.card.bean

/**
 *@des 带一本书的数据bean
 */
data class NormalCardAOrCBookBean(
    val bookIdA:Long,
    val bookNameA:String,
    val bookDescA:String,
    val bookTypeNameA:String,
    val bookSizeA:String,
    val frontCoverA:String,
    val hrefA:String,
    val labelA:List<String>,
    val markA:List<BookMarkBean>,
    val iconA: CornerMarkBean): CommonBookBean(bookId = bookIdA,bookName = bookNameA,
    bookSize = bookSizeA, bookTypeName = bookTypeNameA, frontCover = frontCoverA,
    href = hrefA, label = labelA,mark = markA, icon = iconA, bookDesc = bookDescA)
