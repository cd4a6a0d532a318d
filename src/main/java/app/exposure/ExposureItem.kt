package app.exposure

/**
 * @Description : 曝光实体类接口
 */
interface ExposureItem {
    fun getBookId(): Long
    fun getType(): String?
    fun getUniqueCharId(): String?// UUID key 唯一标识索引 id/uuid
    fun isChapter(): Boolean
    fun getBookName(): String
}
