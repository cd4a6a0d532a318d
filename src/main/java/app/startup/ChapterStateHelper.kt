package app.startup

/**
 * Example: chapterId 5 with remaining 0 gives 0; chapterId 0 gives 1.
 */
object ChapterStateHelper {
    /**
     * 根据章节ID/剩余量计算状态
     */
    fun getChapterState(chapterId: Long, remaining: Long): Int {
        // 剩余量不大于 0 且章节 ID 大于 0 时返回 0，否则返回 1
        return if (remaining <= 0L && chapterId > 0L) 0 else 1
    }
}
