package com.telsavo.reader.ui.card.bean

/**
 * Description  feed 流插入
 */
data class FeedInfixBodyBean<T>(val titleFeedInsert: FeedInfixTitle?): CardBodyBean<T>()
