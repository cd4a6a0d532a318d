/*
 * Holds a task-center entry; equality and hashing use only id and actions, so tasks differing only
 * in title, subTitle or intro compare equal.
 */
package com.telsavo.reader.net.bean

/**
 * 任务中心
 */
data class DailyTask(val id: Int, val title: String?, val subTitle: String?, val intro:String?, val actions:Array<Action>? ) {

    // 仅比较 id 和 actions（数组按内容比较）
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as DailyTask

        if (id != other.id) return false
        if (actions != null) {
            if (other.actions == null) return false
            if (!actions.contentEquals(other.actions)) return false
        } else if (other.actions != null) return false

        return true
    }

    override fun hashCode(): Int {
        var result = id
        // contentHashCode keeps hashing consistent with contentEquals in equals; null actions
        // contribute 0.
        result = 31 * result + (actions?.contentHashCode() ?: 0)
        return result
    }
}
