/*
 * Tracks one selection. It holds a first id, a last id, a page id and an active flag, all reset to
 * -1L or false, plus a set of selected ids. The reset methods clear different parts, so callers
 * choose which fields survive.
 */
package app.circle.detail

/**
 * 选择状态管理器：记录起止 ID、页码、是否激活及已选 ID 集合。
 */
class SelectionState {

    /** 是否处于激活状态 */
    private var isSelected = false

    /** 选定区间起始 ID */
    private var first: Long = -1L

    /** 选定区间结束 ID */
    private var last: Long = -1L

    /** 选定页码 */
    private var pageId: Long = -1L

    /** 已选 ID 集合 */
    private val containsIds: MutableSet<Long> = mutableSetOf()

    /**
     * These read-only views are the only outside access to the range fields.
     */
    val firstId: Long get() = first
    val lastId: Long get() = last
    val selectedPageId: Long get() = pageId
    val isActive: Boolean get() = isSelected

    // ---- 状态修改 ----

    fun setActive(active: Boolean) {
        isSelected = active
    }

    fun setFirstId(id: Long) {
        first = id
    }

    fun setLastId(id: Long) {
        last = id
    }

    fun setPageId(id: Long) {
        pageId = id
    }

    /**
     * 重置起始 ID；结束 ID 未设置时同时清除激活状态和页码。
     */
    fun resetRangeState() {
        // If last is still set, only first is cleared. For example, with last=5 the selection
        // stays active and keeps its page.
        first = -1L
        if (last == -1L) {
            isSelected = false
            pageId = -1L
        }
    }

    /**
     * 清除页码、结束 ID 和激活状态。
     */
    fun clearMetadata() {
        pageId = -1L
        last = -1L
        isSelected = false
    }

    /**
     * 清除已选 ID 集合。
     */
    fun clearSelection() {
        containsIds.clear()
    }

    /**
     * 清除页码、结束 ID、激活状态及已选 ID 集合。
     */
    fun clearAll() {
        // first is never reset here, so it keeps its value after clearAll.
        clearMetadata()
        clearMetadata()
        clearSelection()
    }

    // ---- 选定 ID 管理 ----

    fun addSelectedId(id: Long) {
        containsIds.add(id)
    }

    fun removeSelectedId(id: Long) {
        // When the set is empty, removing is skipped.
        if (containsIds.size <= 0) {
            return
        }
        containsIds.remove(id)
    }

    fun containsId(id: Long): Boolean {
        // An empty set always reports false.
        if (containsIds.size <= 0) {
            return false
        }
        return containsIds.contains(id)
    }
}
