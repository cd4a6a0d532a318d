package app.exposure

/**
 * @Description : 曝光实体类接口
 */
interface ExposureItem {
    /**
     * Implementers must give non-null values for every property listed here.
     */
    val bookId: Long
    val type: String
    val uniqueCharId: String// UUID key 唯一标识索引 id/uuid
    val isChapter: Boolean
    val bookName: String
}
