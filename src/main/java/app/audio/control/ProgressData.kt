/*
 * This class is an immutable snapshot of a speech position. The ids are stored as Int and widened
 * to Long by their getters.
 */
package app.audio.control

/**
 * 朗读进度：书、章节、段落（列）与行内偏移。每个新实例带一个新的版本号，
 * 页面据此判断进度是否更新过（版本从 1 开始，0 表示未读过）。
 */
class ProgressData(
    private val bookId: Int,
    private val chapterId: Int,
    private val column: Int,
    private val lineIndex: Int
) {
    private val version: Int = nextVersion()

    fun getBookId(): Long = bookId.toLong()

    fun getChapterId(): Long = chapterId.toLong()

    fun getColumn(): Int = column

    fun getLineIndex(): Int = lineIndex

    fun getVersion(): Int = version

    companion object {
        private var counter = 0

        @Synchronized
        private fun nextVersion(): Int {
            // If the counter wraps past Int.MAX_VALUE to a negative value, it restarts at 1, so
            // versions stay positive.
            counter++
            if (counter <= 0) counter = 1
            return counter
        }
    }
}
