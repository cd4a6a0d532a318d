/*
 * Describes a task by id, title, intro and a nullable array of actions. It overrides equals and
 * hashCode because the generated versions would compare the array by reference.
 */
package com.telsavo.reader.net.bean

data class ReadTask (
    val id: Int,
    val title: String?,
    val intro: String?,
    val actions: Array<Action?>?
    ) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as ReadTask
        if (id != other.id) return false
        if (title != other.title) return false
        if (intro != other.intro) return false
        // 数组按内容比较
        if (actions != null) {
            if (other.actions == null) return false
            // contentEquals compares elements in order, so two distinct arrays holding equal
            // Action values match.
            if (!actions.contentEquals(other.actions)) return false
        } else if (other.actions != null) return false
        return true
    }

    override fun hashCode(): Int {
        var result = id
        result = 31 * result + (title?.hashCode() ?: 0)
        result = 31 * result + (intro?.hashCode() ?: 0)
        // contentHashCode agrees with contentEquals, so equal tasks hash alike, and a null array
        // adds 0.
        result = 31 * result + (actions?.contentHashCode() ?: 0)
        return result
    }
}
