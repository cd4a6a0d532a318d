package app.util4

import java.net.URLEncoder

object DeepLinkBuilder {
    /** The builder itself, for callers that reach it through an instance. */
    val instance: DeepLinkBuilder
        get() = this

    fun buildHomeLink(): String {
        return "zh://?id=35"
    }

    fun buildAuthorLink(authorId: String): String {
        return "zh://?id=12&authorId=$authorId"
    }

    fun buildBookLink(bookId: String): String {
        return "zh://?id=2&bookId=$bookId"
    }

    fun buildCircleLink(circleId: String): String {
        return "zh://?id=3&circleId=$circleId"
    }

    fun buildCommentLink(circleId: String, commentId: String): String {
        return "zh://?id=4&circleId=$circleId&commentId=$commentId"
    }

    /**
     * A null recordType is written by the string template as the literal text null.
     */
    fun buildRecordLink(recordType: String?): String {
        return "zh://?id=37&recordType=$recordType"
    }

    fun buildBookListLink(
        bookType: String,
        cateFineId: String,
        totalWord: String,
        serialStatus: String,
        order: String,
    ): String {
        return "zh://?id=25&bookType=$bookType&cateFineId=$cateFineId&totalWord=$totalWord&serialStatus=$serialStatus&order=$order"
    }

    fun buildBookMarkLink(
        bookType: String,
        markName: String,
        markId: String,
    ): String {
        return "zh://?id=26&bookType=$bookType&markName=$markName&markId=$markId"
    }

    fun buildBookDetailLink(bookId: String): String {
        return "zh://?id=19&bookId=$bookId"
    }

    fun buildMineLink(): String {
        return "zh://?id=36"
    }

    fun buildWebLink(url: String): String {
        // URLEncoder uses form encoding with UTF-8, so the whole target URL, including its own ?
        // and & characters, becomes one url value, and spaces become +.
        return "zh://?id=1&url=${URLEncoder.encode(url, "UTF-8")}"
    }

    fun buildRankLink(): String {
        return "zh://?id=40"
    }

    fun buildFeedbackLink(): String {
        return "zh://?id=38"
    }

    /** VIP purchase page, for no particular book. */
    fun getVipPurchaseLink(): String {
        return "zh://?id=39"
    }

    /**
     * Uses the same id 39 as getVipPurchaseLink and differs only by the added bookId; a null
     * bookId appears as the text null.
     */
    fun buildBookSummaryLink(bookId: String?): String {
        return "zh://?id=39&bookId=$bookId"
    }
}
