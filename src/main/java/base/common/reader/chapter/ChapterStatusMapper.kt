package base.common.reader.chapter

/**
 * Maps the status of a downloaded chapter to how the downloader files it: 1 content received,
 * 2 free chapter, 3 vip chapter whose content came back empty, 0 vip chapter not bought (any
 * other status).
 */
object ChapterStatusMapper {

    fun getResultType(status: Int): Int {
        return when (status) {
            1, 2, 3 -> status
            else -> 0
        }
    }
}
